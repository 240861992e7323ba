/*
 * Binds the fragment_home layout, a ConstraintLayout root with twelve named children: two
 * AppCompatImageViews, three nested ConstraintLayouts and seven text views. The inflate overloads
 * build the tree and pass its root to bind, which looks each child up by id once and stores it in
 * a public final field. bind either returns a binding with every field set or throws a
 * NullPointerException naming the first id it could not find, so callers never receive a partly
 * bound screen.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranefen.earpick.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView banner;

  /**
   * btnConnected and btnNotConnected are both ConstraintLayouts, and each is a required lookup, so
   * the layout must contain both at once for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout btnConnected;

  @NonNull
  public final TextView btnGallery;

  @NonNull
  public final TextView btnHelp;

  @NonNull
  public final TextView btnManual;

  @NonNull
  public final ConstraintLayout btnNotConnected;

  @NonNull
  public final TextView connectionInfo;

  @NonNull
  public final TextView deviceVersionInfo;

  @NonNull
  public final AppCompatImageView iconPower;

  @NonNull
  public final TextView power;

  @NonNull
  public final ConstraintLayout powerInfoContainer;

  @NonNull
  public final TextView powerStatus;

  /**
   * Private and called only from bind, so every instance holds views that passed all twelve
   * lookups.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView banner, @NonNull ConstraintLayout btnConnected,
      @NonNull TextView btnGallery, @NonNull TextView btnHelp, @NonNull TextView btnManual,
      @NonNull ConstraintLayout btnNotConnected, @NonNull TextView connectionInfo,
      @NonNull TextView deviceVersionInfo, @NonNull AppCompatImageView iconPower,
      @NonNull TextView power, @NonNull ConstraintLayout powerInfoContainer,
      @NonNull TextView powerStatus) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnConnected = btnConnected;
    this.btnGallery = btnGallery;
    this.btnHelp = btnHelp;
    this.btnManual = btnManual;
    this.btnNotConnected = btnNotConnected;
    this.connectionInfo = connectionInfo;
    this.deviceVersionInfo = deviceVersionInfo;
    this.iconPower = iconPower;
    this.power = power;
    this.powerInfoContainer = powerInfoContainer;
    this.powerStatus = powerStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent supplies only layout params, and the addView
    // below attaches the root when asked, which throws NullPointerException if the parent is null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // Twelve lookups in a fixed order, stopping at the first null; if btn_help and power are both
    // absent, the break at btn_help reports that id and the later lookups, power included, never
    // run.
    missingId: {
      id = R.id.banner;
      AppCompatImageView banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_connected;
      ConstraintLayout btnConnected = rootView.findViewById(id);
      if (btnConnected == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      TextView btnGallery = rootView.findViewById(id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_help;
      TextView btnHelp = rootView.findViewById(id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_manual;
      TextView btnManual = rootView.findViewById(id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btn_not_connected;
      ConstraintLayout btnNotConnected = rootView.findViewById(id);
      if (btnNotConnected == null) {
        break missingId;
      }

      id = R.id.connection_info;
      TextView connectionInfo = rootView.findViewById(id);
      if (connectionInfo == null) {
        break missingId;
      }

      id = R.id.device_version_info;
      TextView deviceVersionInfo = rootView.findViewById(id);
      if (deviceVersionInfo == null) {
        break missingId;
      }

      id = R.id.icon_power;
      AppCompatImageView iconPower = rootView.findViewById(id);
      if (iconPower == null) {
        break missingId;
      }

      // power is declared as a TextView; if the view under that id is of another class, the
      // generic findViewById cast throws ClassCastException instead of the missing-id path being
      // taken.
      id = R.id.power;
      TextView power = rootView.findViewById(id);
      if (power == null) {
        break missingId;
      }

      id = R.id.power_info_container;
      ConstraintLayout powerInfoContainer = rootView.findViewById(id);
      if (powerInfoContainer == null) {
        break missingId;
      }

      id = R.id.power_status;
      TextView powerStatus = rootView.findViewById(id);
      if (powerStatus == null) {
        break missingId;
      }

      return new FragmentHomeBinding((ConstraintLayout) rootView, banner, btnConnected, btnGallery,
          btnHelp, btnManual, btnNotConnected, connectionInfo, deviceVersionInfo, iconPower, power,
          powerInfoContainer, powerStatus);
    }
    // getResourceName maps the int id back to its package:type/entry name, so the message shows,
    // for example, a name ending in id/btn_help rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
