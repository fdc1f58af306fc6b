/*
 * Binds the loader layout, a FrameLayout root holding one ProgressBar. inflate creates the layout
 * apart from parent and adds it only on request. bind finds roundLoader under the given root and
 * throws with the id's name when it is absent.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.talsatro.perfectgym.R;

public final class LoaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar roundLoader;

  private LoaderBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar roundLoader) {
    this.rootView = rootView;
    this.roundLoader = roundLoader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach false makes inflate return the layout's own root, which bind needs. Parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.roundLoader;
      ProgressBar roundLoader = rootView.findViewById(id);
      if (roundLoader == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout. PrivacySettingsScreenBinding passes its nested
      // loader view here, so that view must be a FrameLayout as well.
      return new LoaderBinding((FrameLayout) rootView, roundLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
