/*
 * Binds the layout, logo, title and subtitle views of the company_view layout. inflate rejects a
 * null parent, attaches the layout into it and binds the parent, so getRoot returns the parent.
 * bind finds all four children before the private constructor stores them, so the constructor
 * never receives a null.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.talsatro.perfectgym.R;

public final class CompanyViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout companyViewLayout;

  @NonNull
  public final ImageView companyViewLogo;

  @NonNull
  public final TextView companyViewSubtitle;

  @NonNull
  public final TextView companyViewTitle;

  private CompanyViewBinding(@NonNull View rootView, @NonNull LinearLayout companyViewLayout,
      @NonNull ImageView companyViewLogo, @NonNull TextView companyViewSubtitle,
      @NonNull TextView companyViewTitle) {
    this.rootView = rootView;
    this.companyViewLayout = companyViewLayout;
    this.companyViewLogo = companyViewLogo;
    this.companyViewSubtitle = companyViewSubtitle;
    this.companyViewTitle = companyViewTitle;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanyViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Fails before inflating, with the message "parent", when no parent is given.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.company_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CompanyViewBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup, control breaks out with id still naming that view. For example, if
    // companyViewLogo is absent, the subtitle and title are never looked up and companyViewLogo is
    // reported.
    missingId: {
      id = R.id.companyViewLayout;
      LinearLayout companyViewLayout = rootView.findViewById(id);
      if (companyViewLayout == null) {
        break missingId;
      }

      id = R.id.companyViewLogo;
      ImageView companyViewLogo = rootView.findViewById(id);
      if (companyViewLogo == null) {
        break missingId;
      }

      id = R.id.companyViewSubtitle;
      TextView companyViewSubtitle = rootView.findViewById(id);
      if (companyViewSubtitle == null) {
        break missingId;
      }

      id = R.id.companyViewTitle;
      TextView companyViewTitle = rootView.findViewById(id);
      if (companyViewTitle == null) {
        break missingId;
      }

      return new CompanyViewBinding(rootView, companyViewLayout, companyViewLogo,
          companyViewSubtitle, companyViewTitle);
    }
    // Converts the failing id to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
