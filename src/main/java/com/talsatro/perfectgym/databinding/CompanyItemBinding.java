/*
 * Wraps a company list item whose root is itself a CompanyView, with no child lookups. inflate
 * creates the item apart from parent, attaches it only when asked, and binds the new root.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.talsatro.perfectgym.R;
import com.talsatro.perfectgym.widget.CompanyView;

public final class CompanyItemBinding {
  @NonNull private final CompanyView rootView;

  private CompanyItemBinding(@NonNull CompanyView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public CompanyView getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.company_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanyItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a CompanyView fails here with ClassCastException.
    return new CompanyItemBinding((CompanyView) rootView);
  }
}
