/*
 * Binds the photo item layout, whose root is an ImageView. inflate creates the layout apart from
 * parent and adds it only on request. bind casts the root, and the constructor then looks up
 * photoView.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class PhotoItemBinding {
  @NonNull private final ImageView rootView;
  @NonNull public final ImageView photoView;

  private PhotoItemBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
    // An ImageView has no children, so findViewById can only match the root itself. This succeeds
    // only when the root carries the photoView id, and then photoView and getRoot() are the same
    // view.
    photoView = find(rootView, R.id.photoView);
  }

  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoItemBinding bind(@NonNull View rootView) {
    return new PhotoItemBinding((ImageView) rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
