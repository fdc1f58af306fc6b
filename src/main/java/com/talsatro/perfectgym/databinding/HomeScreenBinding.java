/*
 * Binds the home screen: a drawer, a swipe-to-refresh container, the company header, the
 * notifications button and its counter, a tile holder, six tiles, the bottom navigation and the
 * memberships list with its add button. The private constructor does the lookups itself through
 * find, one per field in declaration order, so bind only calls the constructor. inflate adds the
 * layout into parent and binds parent, so getRoot returns that parent.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.talsatro.perfectgym.R;
import com.talsatro.perfectgym.bottombar.BottomNavigationBar;
import com.talsatro.perfectgym.home.tiles.ClassesRatingTile;
import com.talsatro.perfectgym.home.tiles.GoalTile;
import com.talsatro.perfectgym.home.tiles.HomeClubTile;
import com.talsatro.perfectgym.home.tiles.PerfectScoreTile;
import com.talsatro.perfectgym.home.tiles.ReferralsTile;
import com.talsatro.perfectgym.home.tiles.UpcomingClassesTile;
import com.talsatro.perfectgym.widget.CompanyView;
import com.talsatro.perfectgym.widget.HomeTileHolder;

public final class HomeScreenBinding {
  @NonNull private final View rootView;
  @NonNull public final DrawerLayout homeDrawer;
  @NonNull public final SwipeRefreshLayout homeScreenSwipeToRefresh;
  @NonNull public final CompanyView homeCompany;
  @NonNull public final FrameLayout notificationsButton;
  @NonNull public final TextView newNotificationsCounter;
  @NonNull public final HomeTileHolder homeTileHolder;
  @NonNull public final UpcomingClassesTile upcomingClassesTile;
  @NonNull public final ClassesRatingTile homeClassesRating;
  @NonNull public final HomeClubTile homeHomeClub;
  @NonNull public final GoalTile homeGoalGauge;
  @NonNull public final ReferralsTile referralsTile;
  @NonNull public final PerfectScoreTile homePerfectScore;
  @NonNull public final BottomNavigationBar bottomNavigation;
  @NonNull public final TextView homeYourMemberships;
  @NonNull public final RecyclerView homeCompaniesRecycler;
  @NonNull public final Button homeAddNewMemberships;

  private HomeScreenBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Lookups run in field order and the first missing id throws from find, so no half-built
    // binding escapes. Each result is cast to the field's type at this assignment, so a view of
    // another class fails with ClassCastException.
    homeDrawer = find(rootView, R.id.homeDrawer);
    homeScreenSwipeToRefresh = find(rootView, R.id.homeScreenSwipeToRefresh);
    homeCompany = find(rootView, R.id.homeCompany);
    notificationsButton = find(rootView, R.id.notificationsButton);
    newNotificationsCounter = find(rootView, R.id.newNotificationsCounter);
    homeTileHolder = find(rootView, R.id.homeTileHolder);
    upcomingClassesTile = find(rootView, R.id.upcomingClassesTile);
    homeClassesRating = find(rootView, R.id.homeClassesRating);
    homeHomeClub = find(rootView, R.id.homeHomeClub);
    homeGoalGauge = find(rootView, R.id.homeGoalGauge);
    referralsTile = find(rootView, R.id.referralsTile);
    homePerfectScore = find(rootView, R.id.homePerfectScore);
    bottomNavigation = find(rootView, R.id.bottomNavigation);
    homeYourMemberships = find(rootView, R.id.homeYourMemberships);
    homeCompaniesRecycler = find(rootView, R.id.homeCompaniesRecycler);
    homeAddNewMemberships = find(rootView, R.id.homeAddNewMemberships);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches the inflated views to parent and then binds parent. The lookups therefore search
    // all of parent, including any views it held before.
    inflater.inflate(R.layout.home_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    return new HomeScreenBinding(rootView);
  }

  /**
   * T is inferred from the field being assigned, so one helper serves every view type. The null
   * check turns a missing view into an exception that carries the id's resource name.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
