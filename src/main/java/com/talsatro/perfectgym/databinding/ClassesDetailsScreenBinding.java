/*
 * Binds the thirteen views of the classes details screen, several of them app-specific custom
 * views, to typed fields. inflate checks parent, attaches the classes_details_screen layout into
 * it and binds the parent itself, so the parent becomes the root. bind looks up every child first
 * and only then calls the private constructor, which just stores references. If any lookup returns
 * null, no binding is built and a NullPointerException names the missing id.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.talsatro.perfectgym.R;
import com.talsatro.perfectgym.bottombar.BottomNavigationBar;
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView;
import com.talsatro.perfectgym.classes.details.ClassesDetailsTrainerBoxView;
import com.talsatro.perfectgym.classes.details.participants.ParticipantsIcons;
import com.talsatro.perfectgym.views.SnackBarView;

public final class ClassesDetailsScreenBinding {
  /**
   * The view searched for children; when the binding is created through inflate, this is the
   * caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BottomNavigationBar bottomNavigation;

  @NonNull
  public final LinearLayout classesDetailsAboutInfo;

  @NonNull
  public final TextView classesDetailsAboutText;

  @NonNull
  public final ImageButton classesDetailsBackButton;

  @NonNull
  public final ClassesDetailsBoxView classesDetailsBox;

  @NonNull
  public final TextView classesDetailsCollapseText;

  @NonNull
  public final ImageView classesDetailsImage;

  @NonNull
  public final TextView classesDetailsParticipantsInfo;

  @NonNull
  public final TextView classesDetailsReadMoreText;

  @NonNull
  public final SnackBarView classesDetailsSnackBar;

  @NonNull
  public final ClassesDetailsTrainerBoxView classesDetailsTrainerBox;

  @NonNull
  public final ParticipantsIcons participantsIcons;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshClassesDetails;

  /**
   * Private, and reached from bind only after every lookup succeeded, so each stored field is
   * non-null without further checks here.
   */
  private ClassesDetailsScreenBinding(@NonNull View rootView,
      @NonNull BottomNavigationBar bottomNavigation,
      @NonNull LinearLayout classesDetailsAboutInfo,
      @NonNull TextView classesDetailsAboutText,
      @NonNull ImageButton classesDetailsBackButton,
      @NonNull ClassesDetailsBoxView classesDetailsBox,
      @NonNull TextView classesDetailsCollapseText,
      @NonNull ImageView classesDetailsImage,
      @NonNull TextView classesDetailsParticipantsInfo,
      @NonNull TextView classesDetailsReadMoreText,
      @NonNull SnackBarView classesDetailsSnackBar,
      @NonNull ClassesDetailsTrainerBoxView classesDetailsTrainerBox,
      @NonNull ParticipantsIcons participantsIcons,
      @NonNull SwipeRefreshLayout swipeToRefreshClassesDetails) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.classesDetailsAboutInfo = classesDetailsAboutInfo;
    this.classesDetailsAboutText = classesDetailsAboutText;
    this.classesDetailsBackButton = classesDetailsBackButton;
    this.classesDetailsBox = classesDetailsBox;
    this.classesDetailsCollapseText = classesDetailsCollapseText;
    this.classesDetailsImage = classesDetailsImage;
    this.classesDetailsParticipantsInfo = classesDetailsParticipantsInfo;
    this.classesDetailsReadMoreText = classesDetailsReadMoreText;
    this.classesDetailsSnackBar = classesDetailsSnackBar;
    this.classesDetailsTrainerBox = classesDetailsTrainerBox;
    this.participantsIcons = participantsIcons;
    this.swipeToRefreshClassesDetails = swipeToRefreshClassesDetails;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassesDetailsScreenBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent up front, with the message "parent", before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching form of inflate: the layout's views become children of parent, and the returned
    // root is discarded because it is parent again.
    inflater.inflate(R.layout.classes_details_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static ClassesDetailsScreenBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it still names the view
    // that was missing.
    int id;
    // Each lookup breaks out of this labeled block on null, which skips the constructor call at
    // its end and falls through to the throw below. For example, if bottomNavigation is found but
    // classesDetailsAboutInfo is not, control leaves after the second lookup with id set to
    // R.id.classesDetailsAboutInfo.
    missingId: {
      id = R.id.bottomNavigation;
      BottomNavigationBar bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.classesDetailsAboutInfo;
      LinearLayout classesDetailsAboutInfo = rootView.findViewById(id);
      if (classesDetailsAboutInfo == null) {
        break missingId;
      }

      id = R.id.classesDetailsAboutText;
      TextView classesDetailsAboutText = rootView.findViewById(id);
      if (classesDetailsAboutText == null) {
        break missingId;
      }

      id = R.id.classesDetailsBackButton;
      ImageButton classesDetailsBackButton = rootView.findViewById(id);
      if (classesDetailsBackButton == null) {
        break missingId;
      }

      id = R.id.classesDetailsBox;
      // The result is assigned to the custom view type, so a view with this id but of another
      // class raises ClassCastException rather than taking the missing-id path.
      ClassesDetailsBoxView classesDetailsBox = rootView.findViewById(id);
      if (classesDetailsBox == null) {
        break missingId;
      }

      id = R.id.classesDetailsCollapseText;
      TextView classesDetailsCollapseText = rootView.findViewById(id);
      if (classesDetailsCollapseText == null) {
        break missingId;
      }

      id = R.id.classesDetailsImage;
      ImageView classesDetailsImage = rootView.findViewById(id);
      if (classesDetailsImage == null) {
        break missingId;
      }

      id = R.id.classesDetailsParticipantsInfo;
      TextView classesDetailsParticipantsInfo = rootView.findViewById(id);
      if (classesDetailsParticipantsInfo == null) {
        break missingId;
      }

      id = R.id.classesDetailsReadMoreText;
      TextView classesDetailsReadMoreText = rootView.findViewById(id);
      if (classesDetailsReadMoreText == null) {
        break missingId;
      }

      id = R.id.classesDetailsSnackBar;
      SnackBarView classesDetailsSnackBar = rootView.findViewById(id);
      if (classesDetailsSnackBar == null) {
        break missingId;
      }

      id = R.id.classesDetailsTrainerBox;
      ClassesDetailsTrainerBoxView classesDetailsTrainerBox = rootView.findViewById(id);
      if (classesDetailsTrainerBox == null) {
        break missingId;
      }

      id = R.id.participantsIcons;
      ParticipantsIcons participantsIcons = rootView.findViewById(id);
      if (participantsIcons == null) {
        break missingId;
      }

      id = R.id.swipeToRefreshClassesDetails;
      SwipeRefreshLayout swipeToRefreshClassesDetails = rootView.findViewById(id);
      if (swipeToRefreshClassesDetails == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new ClassesDetailsScreenBinding(rootView, bottomNavigation,
          classesDetailsAboutInfo, classesDetailsAboutText, classesDetailsBackButton,
          classesDetailsBox, classesDetailsCollapseText, classesDetailsImage,
          classesDetailsParticipantsInfo, classesDetailsReadMoreText, classesDetailsSnackBar,
          classesDetailsTrainerBox, participantsIcons, swipeToRefreshClassesDetails);
    }
    // Turns the numeric id into its resource name so the message is readable. The lookup order
    // above decides which id is reported when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
