/*
 * Gathers the six required views of the company-unavailable dialog layout into final fields: the
 * buttons row, the description text and four buttons. inflate creates the layout and hands its
 * root to bind. bind looks each id up in a fixed order and stops at the first one missing, with an
 * exception naming that id. A binding that gets built therefore holds every view, with its root
 * typed as a LinearLayout.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.talsatro.perfectgym.R;

public final class DialogCompanyUnavailableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout companyUnavailableButtonsLay;

  @NonNull
  public final TextView companyUnavailableDescription;

  @NonNull
  public final Button companyUnavailableEmail;

  @NonNull
  public final Button companyUnavailableMap;

  @NonNull
  public final Button companyUnavailableOkButton;

  @NonNull
  public final Button companyUnavailablePhone;

  private DialogCompanyUnavailableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout companyUnavailableButtonsLay,
      @NonNull TextView companyUnavailableDescription, @NonNull Button companyUnavailableEmail,
      @NonNull Button companyUnavailableMap, @NonNull Button companyUnavailableOkButton,
      @NonNull Button companyUnavailablePhone) {
    this.rootView = rootView;
    this.companyUnavailableButtonsLay = companyUnavailableButtonsLay;
    this.companyUnavailableDescription = companyUnavailableDescription;
    this.companyUnavailableEmail = companyUnavailableEmail;
    this.companyUnavailableMap = companyUnavailableMap;
    this.companyUnavailableOkButton = companyUnavailableOkButton;
    this.companyUnavailablePhone = companyUnavailablePhone;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCompanyUnavailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent supply the layout params while the call returns
    // the layout's own root rather than parent. That root is added to parent only when
    // attachToParent asks for it.
    View root = inflater.inflate(R.layout.dialog_company_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCompanyUnavailableBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break to one shared error path. id is set before
    // every lookup, so after a break it still holds the id that was not found.
    missingId: {
      id = R.id.companyUnavailableButtonsLay;
      LinearLayout companyUnavailableButtonsLay = rootView.findViewById(id);
      if (companyUnavailableButtonsLay == null) {
        break missingId;
      }

      id = R.id.companyUnavailableDescription;
      TextView companyUnavailableDescription = rootView.findViewById(id);
      if (companyUnavailableDescription == null) {
        break missingId;
      }

      id = R.id.companyUnavailableEmail;
      Button companyUnavailableEmail = rootView.findViewById(id);
      if (companyUnavailableEmail == null) {
        break missingId;
      }

      id = R.id.companyUnavailableMap;
      Button companyUnavailableMap = rootView.findViewById(id);
      if (companyUnavailableMap == null) {
        break missingId;
      }

      id = R.id.companyUnavailableOkButton;
      Button companyUnavailableOkButton = rootView.findViewById(id);
      if (companyUnavailableOkButton == null) {
        break missingId;
      }

      id = R.id.companyUnavailablePhone;
      Button companyUnavailablePhone = rootView.findViewById(id);
      if (companyUnavailablePhone == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new DialogCompanyUnavailableBinding((LinearLayout) rootView,
          companyUnavailableButtonsLay, companyUnavailableDescription, companyUnavailableEmail,
          companyUnavailableMap, companyUnavailableOkButton, companyUnavailablePhone);
    }
    // getResourceName gives the full resource name, so the message says which view the layout
    // lacks rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
