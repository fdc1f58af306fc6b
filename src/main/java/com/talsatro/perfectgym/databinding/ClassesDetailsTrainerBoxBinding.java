/*
 * Binds the name, photo and position views of the classes_details_trainer_box layout. inflate
 * requires a non-null parent, attaches the layout into it and binds the parent, so getRoot returns
 * that parent. bind resolves the three children in order and constructs the binding only when all
 * of them are present.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class ClassesDetailsTrainerBoxBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView trainerBoxName;

  @NonNull
  public final ImageView trainerBoxPhoto;

  @NonNull
  public final TextView trainerBoxPosition;

  private ClassesDetailsTrainerBoxBinding(@NonNull View rootView, @NonNull TextView trainerBoxName,
      @NonNull ImageView trainerBoxPhoto, @NonNull TextView trainerBoxPosition) {
    this.rootView = rootView;
    this.trainerBoxName = trainerBoxName;
    this.trainerBoxPhoto = trainerBoxPhoto;
    this.trainerBoxPosition = trainerBoxPosition;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassesDetailsTrainerBoxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.classes_details_trainer_box, parent);
    return bind(parent);
  }

  @NonNull
  public static ClassesDetailsTrainerBoxBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set to that view's id. For example, a
    // missing trainerBoxPhoto skips the trainerBoxPosition lookup and the constructor, and
    // trainerBoxPhoto is reported below.
    missingId: {
      id = R.id.trainerBoxName;
      TextView trainerBoxName = rootView.findViewById(id);
      if (trainerBoxName == null) {
        break missingId;
      }

      id = R.id.trainerBoxPhoto;
      ImageView trainerBoxPhoto = rootView.findViewById(id);
      if (trainerBoxPhoto == null) {
        break missingId;
      }

      id = R.id.trainerBoxPosition;
      TextView trainerBoxPosition = rootView.findViewById(id);
      if (trainerBoxPosition == null) {
        break missingId;
      }

      return new ClassesDetailsTrainerBoxBinding(rootView, trainerBoxName, trainerBoxPhoto,
          trainerBoxPosition);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
