/*
 * Binds the sad button layout, which has one required TextView, labelView. inflate adds the layout
 * into parent and binds parent itself, so getRoot returns that parent. bind throws with the id's
 * resource name when labelView is absent.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class SadButtonBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView labelView;

  private SadButtonBinding(@NonNull View rootView, @NonNull TextView labelView) {
    this.rootView = rootView;
    this.labelView = labelView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SadButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check gives a null parent a named exception
    // first.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sad_button, parent);
    return bind(parent);
  }

  @NonNull
  public static SadButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the error path after the block can name it.
      id = R.id.labelView;
      TextView labelView = rootView.findViewById(id);
      if (labelView == null) {
        break missingId;
      }

      return new SadButtonBinding(rootView, labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
