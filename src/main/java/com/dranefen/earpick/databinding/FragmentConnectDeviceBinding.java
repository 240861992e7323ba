/*
 * Binds the fragment_connect_device layout, a ConstraintLayout root with a connect button, two
 * image views, a divider, a nested ConstraintLayout for a wifi setting row, four text views and a
 * SwitchCompat. Each is located by id during bind and stored in a public final field, so callers
 * read views without further searching. inflate creates the tree and routes it through bind, which
 * either returns a binding with every field set or throws naming the first id it could not find.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranefen.earpick.R;

public final class FragmentConnectDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button connectNow;

  @NonNull
  public final AppCompatImageView device;

  /**
   * Typed as plain View, so a view of any class carrying the divider2 id satisfies the lookup.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final AppCompatImageView phone;

  @NonNull
  public final AppCompatTextView summary;

  @NonNull
  public final ConstraintLayout virtualWifiSetting;

  @NonNull
  public final AppCompatTextView wifiName;

  @NonNull
  public final AppCompatTextView wifiSelected;

  @NonNull
  public final AppCompatTextView wifiSettingTitle;

  @NonNull
  public final SwitchCompat wifiSwitch;

  private FragmentConnectDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button connectNow, @NonNull AppCompatImageView device, @NonNull View divider2,
      @NonNull AppCompatImageView phone, @NonNull AppCompatTextView summary,
      @NonNull ConstraintLayout virtualWifiSetting, @NonNull AppCompatTextView wifiName,
      @NonNull AppCompatTextView wifiSelected, @NonNull AppCompatTextView wifiSettingTitle,
      @NonNull SwitchCompat wifiSwitch) {
    this.rootView = rootView;
    this.connectNow = connectNow;
    this.device = device;
    this.divider2 = divider2;
    this.phone = phone;
    this.summary = summary;
    this.virtualWifiSetting = virtualWifiSetting;
    this.wifiName = wifiName;
    this.wifiSelected = wifiSelected;
    this.wifiSettingTitle = wifiSettingTitle;
    this.wifiSwitch = wifiSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a given parent lends only layout params, and the
    // conditional addView that follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_connect_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectDeviceBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // Ten lookups run in declaration order from the root, and findViewById searches the whole
    // subtree, so nested views are found too; if wifi_name and wifi_switch are both absent, the
    // break at wifi_name leaves id set to R.id.wifi_name and wifi_switch is never checked.
    missingId: {
      id = R.id.connect_now;
      Button connectNow = rootView.findViewById(id);
      if (connectNow == null) {
        break missingId;
      }

      id = R.id.device;
      AppCompatImageView device = rootView.findViewById(id);
      if (device == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.phone;
      AppCompatImageView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.summary;
      AppCompatTextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.virtual_wifi_setting;
      ConstraintLayout virtualWifiSetting = rootView.findViewById(id);
      if (virtualWifiSetting == null) {
        break missingId;
      }

      id = R.id.wifi_name;
      AppCompatTextView wifiName = rootView.findViewById(id);
      if (wifiName == null) {
        break missingId;
      }

      id = R.id.wifi_selected;
      AppCompatTextView wifiSelected = rootView.findViewById(id);
      if (wifiSelected == null) {
        break missingId;
      }

      id = R.id.wifi_setting_title;
      AppCompatTextView wifiSettingTitle = rootView.findViewById(id);
      if (wifiSettingTitle == null) {
        break missingId;
      }

      id = R.id.wifi_switch;
      // findViewById's generic result is cast to SwitchCompat on assignment, so a view of another
      // class under wifi_switch throws ClassCastException here instead of taking the missing-id
      // path.
      SwitchCompat wifiSwitch = rootView.findViewById(id);
      if (wifiSwitch == null) {
        break missingId;
      }

      // Reached only when all ten views were found; the root must also be a ConstraintLayout for
      // this cast to succeed.
      return new FragmentConnectDeviceBinding((ConstraintLayout) rootView, connectNow, device,
          divider2, phone, summary, virtualWifiSetting, wifiName, wifiSelected, wifiSettingTitle,
          wifiSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
