/*
 * Binds the single description text view of the club_about_view layout. inflate attaches the
 * layout into parent and binds parent, so the description is looked up under the parent, and
 * getRoot returns that parent.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class ClubAboutViewBinding {
  @NonNull private final View rootView;
  @NonNull public final TextView descriptionView;

  private ClubAboutViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    descriptionView = find(rootView, R.id.descriptionView);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClubAboutViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.club_about_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ClubAboutViewBinding bind(@NonNull View rootView) {
    return new ClubAboutViewBinding(rootView);
  }

  /**
   * Throws NullPointerException naming the resource when the id is absent, so bind never yields a
   * binding with a null field.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
