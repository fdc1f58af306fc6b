/*
 * Holds the one required EditText of the date input layout, found by id under a root view. inflate
 * adds the layout into parent and binds parent itself, so getRoot returns that parent. bind looks
 * the field up once and throws at once if it is absent, so a built binding never holds null.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class DateInputLayoutBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText dateEditText;

  private DateInputLayoutBinding(@NonNull View rootView, @NonNull EditText dateEditText) {
    this.rootView = rootView;
    this.dateEditText = dateEditText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DateInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull mark is not enforced at run time, so this check gives a null parent a named
    // exception before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.date_input_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static DateInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dateEditText;
      EditText dateEditText = rootView.findViewById(id);
      if (dateEditText == null) {
        break missingId;
      }

      return new DateInputLayoutBinding(rootView, dateEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
