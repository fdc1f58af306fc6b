/*
 * Gives typed access to the eighteen child views of the classes_details_box layout. inflate adds
 * that layout's views directly into the given parent and then binds the parent itself, so getRoot
 * returns the caller's parent rather than a new view. bind wraps any view that already holds these
 * children. The constructor resolves every field through find, so a binding exists only when all
 * children were found.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class ClassesDetailsBoxBinding {
  /**
   * The view the children were searched under; when the binding comes from inflate, this is the
   * parent that was passed in.
   */
  @NonNull private final View rootView;
  @NonNull public final LinearLayout classesBoxContainer;
  @NonNull public final LinearLayout classesBoxHeader;
  @NonNull public final ImageView classesBoxHeaderIcon;
  @NonNull public final TextView classesBoxHeaderText;
  @NonNull public final TextView classesBoxName;
  @NonNull public final ImageView classesBoxFavourite;
  @NonNull public final TextView classesBoxTime;
  @NonNull public final TextView classesBoxDate;
  @NonNull public final TextView classesBoxClub;
  @NonNull public final TextView classesBoxZone;
  @NonNull public final ImageView classesBoxTrainerPhoto;
  @NonNull public final TextView classesBoxTrainer;
  @NonNull public final TextView classesBoxRating;
  @NonNull public final ProgressBar classesBoxProgress;
  @NonNull public final Button classesBoxJoinStream;
  @NonNull public final Button classesBoxSignUpToJoinStream;
  @NonNull public final Button classesBoxCancel;
  @NonNull public final Button classesBoxSignUp;

  private ClassesDetailsBoxBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Lookups run in field order and stop at the first missing id, so the exception names only the
    // earliest absent view. For example, a layout lacking both classesBoxName and classesBoxSignUp
    // reports classesBoxName.
    classesBoxContainer = find(rootView, R.id.classesBoxContainer);
    classesBoxHeader = find(rootView, R.id.classesBoxHeader);
    classesBoxHeaderIcon = find(rootView, R.id.classesBoxHeaderIcon);
    classesBoxHeaderText = find(rootView, R.id.classesBoxHeaderText);
    classesBoxName = find(rootView, R.id.classesBoxName);
    classesBoxFavourite = find(rootView, R.id.classesBoxFavourite);
    classesBoxTime = find(rootView, R.id.classesBoxTime);
    classesBoxDate = find(rootView, R.id.classesBoxDate);
    classesBoxClub = find(rootView, R.id.classesBoxClub);
    classesBoxZone = find(rootView, R.id.classesBoxZone);
    classesBoxTrainerPhoto = find(rootView, R.id.classesBoxTrainerPhoto);
    classesBoxTrainer = find(rootView, R.id.classesBoxTrainer);
    classesBoxRating = find(rootView, R.id.classesBoxRating);
    classesBoxProgress = find(rootView, R.id.classesBoxProgress);
    classesBoxJoinStream = find(rootView, R.id.classesBoxJoinStream);
    classesBoxSignUpToJoinStream = find(rootView, R.id.classesBoxSignUpToJoinStream);
    classesBoxCancel = find(rootView, R.id.classesBoxCancel);
    classesBoxSignUp = find(rootView, R.id.classesBoxSignUp);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassesDetailsBoxBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the layout's views under parent and returns parent, so the
    // result is dropped and parent is what gets bound.
    inflater.inflate(R.layout.classes_details_box, parent);
    return bind(parent);
  }

  @NonNull
  public static ClassesDetailsBoxBinding bind(@NonNull View rootView) {
    return new ClassesDetailsBoxBinding(rootView);
  }

  /**
   * A missing id throws NullPointerException carrying the id's resource name. The unchecked cast
   * takes effect at the caller's field assignment, so a view of the wrong type fails there with
   * ClassCastException.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
