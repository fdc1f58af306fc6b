/*
 * Binds the privacy settings screen: a toolbar, a LinearLayout content view, two SwitchViews, a
 * save button and a nested loader. inflate adds the layout into parent and binds parent. bind
 * checks ids in a fixed order and hands the loader view to LoaderBinding.bind, so the result holds
 * a ready LoaderBinding rather than a bare view.
 */
package com.talsatro.perfectgym.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import com.talsatro.perfectgym.R;
import com.talsatro.perfectgym.widget.SwitchView;

public final class PrivacySettingsScreenBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final SwitchView privacySettingsClassBookings;

  @NonNull
  public final SwitchView privacySettingsPerfectScore;

  @NonNull
  public final Button privacySettingsSaveButton;

  @NonNull
  public final LinearLayout privacySettingsView;

  @NonNull
  public final Toolbar toolbar;

  private PrivacySettingsScreenBinding(@NonNull View rootView, @NonNull LoaderBinding loader,
      @NonNull SwitchView privacySettingsClassBookings,
      @NonNull SwitchView privacySettingsPerfectScore, @NonNull Button privacySettingsSaveButton,
      @NonNull LinearLayout privacySettingsView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loader = loader;
    this.privacySettingsClassBookings = privacySettingsClassBookings;
    this.privacySettingsPerfectScore = privacySettingsPerfectScore;
    this.privacySettingsSaveButton = privacySettingsSaveButton;
    this.privacySettingsView = privacySettingsView;
    this.toolbar = toolbar;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacySettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull mark is not checked at run time, so a null parent fails here with a named
    // exception before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.privacy_settings_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static PrivacySettingsScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup, so a break to the end of the block still holds the id that
      // was not found.
      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found. A loader without roundLoader, or
      // one that is not a FrameLayout, therefore throws from LoaderBinding.bind before the
      // remaining ids are checked, and its message names roundLoader rather than loader.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.privacySettingsClassBookings;
      SwitchView privacySettingsClassBookings = rootView.findViewById(id);
      if (privacySettingsClassBookings == null) {
        break missingId;
      }

      id = R.id.privacySettingsPerfectScore;
      SwitchView privacySettingsPerfectScore = rootView.findViewById(id);
      if (privacySettingsPerfectScore == null) {
        break missingId;
      }

      id = R.id.privacySettingsSaveButton;
      Button privacySettingsSaveButton = rootView.findViewById(id);
      if (privacySettingsSaveButton == null) {
        break missingId;
      }

      id = R.id.privacySettingsView;
      LinearLayout privacySettingsView = rootView.findViewById(id);
      if (privacySettingsView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new PrivacySettingsScreenBinding(rootView, binding_loader,
          privacySettingsClassBookings, privacySettingsPerfectScore, privacySettingsSaveButton,
          privacySettingsView, toolbar);
    }
    // Reached only by a break. getResourceName turns the id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
