/*
 * Binds one trainer list item whose root is a LinearLayout holding a photo and two texts for name
 * and position. Unlike the screen bindings, inflate creates a separate item root and binds that
 * root, attaching it to parent only when asked.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class ClubTrainerItemBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView photoView;
  @NonNull public final TextView nameView;
  @NonNull public final TextView positionView;

  private ClubTrainerItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    photoView = find(rootView, R.id.photoView);
    nameView = find(rootView, R.id.nameView);
    positionView = find(rootView, R.id.positionView);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClubTrainerItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root rather than parent, while
    // parent still supplies the layout parameters; addView then attaches the item when requested.
    View root = inflater.inflate(R.layout.club_trainer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClubTrainerItemBinding bind(@NonNull View rootView) {
    // The cast requires the root to be a LinearLayout; a root of any other view type fails here
    // with ClassCastException.
    return new ClubTrainerItemBinding((LinearLayout) rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
