/*
 * Binds the snack bar view layout, a button and a text. inflate adds the layout into parent and
 * binds parent itself, so getRoot returns that parent. bind looks up the button, then the text,
 * and throws on the first one missing.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class SnackBarViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button snackBarButton;

  @NonNull
  public final TextView snackBarText;

  private SnackBarViewBinding(@NonNull View rootView, @NonNull Button snackBarButton,
      @NonNull TextView snackBarText) {
    this.rootView = rootView;
    this.snackBarButton = snackBarButton;
    this.snackBarText = snackBarText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackBarViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check gives a null parent a named exception
    // before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.snack_bar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SnackBarViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.snackBarButton;
      Button snackBarButton = rootView.findViewById(id);
      if (snackBarButton == null) {
        break missingId;
      }

      id = R.id.snackBarText;
      TextView snackBarText = rootView.findViewById(id);
      if (snackBarText == null) {
        break missingId;
      }

      return new SnackBarViewBinding(rootView, snackBarButton, snackBarText);
    }
    // id still holds the failed lookup, so the message names snackBarButton or snackBarText by its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
