/*
 * Binds the list container and the empty-state text view of the club_list_view layout. inflate
 * attaches the layout into parent and binds parent, so both views are searched for under the
 * parent, which getRoot then returns.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class ClubListViewBinding {
  @NonNull private final View rootView;
  @NonNull public final LinearLayout listView;
  @NonNull public final TextView emptyView;

  private ClubListViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // listView is looked up first, so when both views are missing only listView is named in the
    // exception.
    listView = find(rootView, R.id.listView);
    emptyView = find(rootView, R.id.emptyView);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClubListViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.club_list_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ClubListViewBinding bind(@NonNull View rootView) {
    return new ClubListViewBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
