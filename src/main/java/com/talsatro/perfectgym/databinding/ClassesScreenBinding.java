/*
 * Binds the views of the classes screen, from the toolbar and search view down to the calendar,
 * the class list and the bottom navigation. inflate attaches the classes_screen layout into the
 * given parent and binds that parent, so getRoot returns the parent. The constructor fills each
 * field through find, so creating the binding fails as soon as one child is missing.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talsatro.perfectgym.R;
import com.talsatro.perfectgym.bottombar.BottomNavigationBar;
import com.talsatro.perfectgym.classes.ClassesCalendarView;
import com.talsatro.perfectgym.classes.ClassesListView;

public final class ClassesScreenBinding {
  @NonNull private final View rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final CollapsingToolbarLayout collapsingToolbar;
  @NonNull public final SwipeRefreshLayout swipeToRefresh;
  @NonNull public final SearchView searchView;
  @NonNull public final ClassesCalendarView calendarView;
  @NonNull public final ClassesListView classesView;
  @NonNull public final BottomNavigationBar bottomNavigation;

  private ClassesScreenBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Fields are resolved in declaration order; the first absent id aborts construction, so later
    // fields are never looked up.
    toolbar = find(rootView, R.id.toolbar);
    collapsingToolbar = find(rootView, R.id.collapsingToolbar);
    swipeToRefresh = find(rootView, R.id.swipeToRefresh);
    searchView = find(rootView, R.id.searchView);
    calendarView = find(rootView, R.id.calendarView);
    classesView = find(rootView, R.id.classesView);
    bottomNavigation = find(rootView, R.id.bottomNavigation);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassesScreenBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.classes_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static ClassesScreenBinding bind(@NonNull View rootView) {
    return new ClassesScreenBinding(rootView);
  }

  /**
   * Throws NullPointerException with the id's resource name when the id is absent under rootView;
   * otherwise returns the view, cast to the caller's field type.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
