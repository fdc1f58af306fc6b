/*
 * Binds the three contact rows of the club_contacts_view layout, each paired with a text view for
 * phone, email or map. inflate attaches the layout into the given parent and binds the parent, so
 * getRoot returns it. The constructor resolves all six views and throws on the first one missing.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class ClubContactsViewBinding {
  @NonNull private final View rootView;
  @NonNull public final LinearLayout phoneRow;
  @NonNull public final TextView phoneView;
  @NonNull public final LinearLayout emailRow;
  @NonNull public final TextView emailView;
  @NonNull public final LinearLayout mapRow;
  @NonNull public final TextView mapView;

  private ClubContactsViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Order matters for the error message. For example, if both emailRow and mapView are missing,
    // the exception names emailRow, because it is looked up first and construction stops there.
    phoneRow = find(rootView, R.id.phoneRow);
    phoneView = find(rootView, R.id.phoneView);
    emailRow = find(rootView, R.id.emailRow);
    emailView = find(rootView, R.id.emailView);
    mapRow = find(rootView, R.id.mapRow);
    mapView = find(rootView, R.id.mapView);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClubContactsViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.club_contacts_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ClubContactsViewBinding bind(@NonNull View rootView) {
    return new ClubContactsViewBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
