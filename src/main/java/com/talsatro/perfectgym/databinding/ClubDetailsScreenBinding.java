/*
 * Binds the club details screen to typed fields: the app bar with its collapsing toolbar and
 * address text, the photo list, a tab layout, a frame layout, four custom section views for about,
 * classes, trainers and contacts, and the bottom navigation. inflate attaches the
 * club_details_screen layout into the parent and binds the parent, so getRoot returns it. All
 * thirteen fields are filled in the constructor through find, so a binding exists only when every
 * child was found.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.talsatro.perfectgym.R;
import com.talsatro.perfectgym.bottombar.BottomNavigationBar;
import com.talsatro.perfectgym.clubs.details.ClubAboutView;
import com.talsatro.perfectgym.clubs.details.ClubClassesView;
import com.talsatro.perfectgym.clubs.details.ClubContactsView;
import com.talsatro.perfectgym.clubs.details.ClubTrainersView;

public final class ClubDetailsScreenBinding {
  @NonNull private final View rootView;
  @NonNull public final AppBarLayout appBarLayout;
  @NonNull public final CollapsingToolbarLayout collapsingToolbar;
  @NonNull public final Toolbar toolbar;
  @NonNull public final TextView addressView;
  @NonNull public final SwipeRefreshLayout swipeToRefresh;
  @NonNull public final RecyclerView photosView;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final FrameLayout oneOfLayout;
  @NonNull public final ClubAboutView clubAboutView;
  @NonNull public final ClubClassesView clubClassesView;
  @NonNull public final ClubTrainersView clubTrainersView;
  @NonNull public final ClubContactsView clubContactsView;
  @NonNull public final BottomNavigationBar bottomNavigation;

  private ClubDetailsScreenBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Lookups follow field order, and the first missing id stops construction. For example, a
    // layout without tabLayout fails there and never looks up oneOfLayout or the section views.
    appBarLayout = find(rootView, R.id.appBarLayout);
    collapsingToolbar = find(rootView, R.id.collapsingToolbar);
    toolbar = find(rootView, R.id.toolbar);
    addressView = find(rootView, R.id.addressView);
    swipeToRefresh = find(rootView, R.id.swipeToRefresh);
    photosView = find(rootView, R.id.photosView);
    tabLayout = find(rootView, R.id.tabLayout);
    oneOfLayout = find(rootView, R.id.oneOfLayout);
    clubAboutView = find(rootView, R.id.clubAboutView);
    clubClassesView = find(rootView, R.id.clubClassesView);
    clubTrainersView = find(rootView, R.id.clubTrainersView);
    clubContactsView = find(rootView, R.id.clubContactsView);
    bottomNavigation = find(rootView, R.id.bottomNavigation);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClubDetailsScreenBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate adds the layout's views to parent and returns parent, so the return
    // value can be dropped.
    inflater.inflate(R.layout.club_details_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static ClubDetailsScreenBinding bind(@NonNull View rootView) {
    return new ClubDetailsScreenBinding(rootView);
  }

  /**
   * Generic, so each field receives its own view type. A missing id throws NullPointerException
   * with the resource name, and a view of another class fails with ClassCastException at the field
   * assignment.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
