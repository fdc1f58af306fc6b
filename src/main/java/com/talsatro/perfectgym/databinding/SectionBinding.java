/*
 * Binds a section layout: a name text, a description text with its separator view, and a
 * LinearLayout for the section's content. inflate adds the layout into parent and binds parent
 * itself. bind finds the four views in a fixed order and throws on the first missing one, naming
 * its id.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class SectionBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View descriptionSeparatorView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final LinearLayout sectionContent;

  private SectionBinding(@NonNull View rootView, @NonNull View descriptionSeparatorView,
      @NonNull TextView descriptionView, @NonNull TextView nameView,
      @NonNull LinearLayout sectionContent) {
    this.rootView = rootView;
    this.descriptionSeparatorView = descriptionSeparatorView;
    this.descriptionView = descriptionView;
    this.nameView = nameView;
    this.sectionContent = sectionContent;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent fails here, before inflation, with a
    // named exception.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the new views to parent, so bind must search parent, which also holds any views
    // added before. getRoot returns parent.
    inflater.inflate(R.layout.section, parent);
    return bind(parent);
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.descriptionSeparatorView;
      // This is a plain View, so any view class with this id is accepted here.
      View descriptionSeparatorView = rootView.findViewById(id);
      if (descriptionSeparatorView == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = rootView.findViewById(id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = rootView.findViewById(id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.sectionContent;
      LinearLayout sectionContent = rootView.findViewById(id);
      if (sectionContent == null) {
        break missingId;
      }

      return new SectionBinding(rootView, descriptionSeparatorView, descriptionView, nameView,
          sectionContent);
    }
    // Reached only by a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
