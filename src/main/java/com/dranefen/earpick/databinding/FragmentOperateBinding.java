/*
 * Wraps the fragment_operate layout in a holder for nineteen child views: three seek bars, eight
 * text views, five image views, a LinearLayoutCompat container, a ConstraintLayout zoom indicator
 * and an MjpegView. Both inflate overloads funnel into bind. bind resolves every child by id
 * inside the given root, in the order the fields are declared, and constructs the holder only when
 * all nineteen are present. Any single missing id aborts the whole bind with a
 * NullPointerException naming it.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranefen.earpick.R;
import com.dranefen.earpick.ui.operate.MjpegView;

public final class FragmentOperateBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout like zoomIndicator, but this one is the outer root returned by getRoot,
   * not a child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSeekBar angleBar;

  @NonNull
  public final LinearLayoutCompat angleContainer;

  @NonNull
  public final TextView btnAngleReset;

  @NonNull
  public final TextView btnEarToward;

  @NonNull
  public final TextView btnGallery;

  @NonNull
  public final TextView btnTakePicture;

  @NonNull
  public final TextView btnVideoRecord;

  @NonNull
  public final AppCompatImageView btnZoom;

  @NonNull
  public final AppCompatImageView earCam;

  /**
   * Typed as the app's own MjpegView. The view with id ear_cam2 must be that class or a subclass,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MjpegView earCam2;

  @NonNull
  public final TextView light;

  @NonNull
  public final AppCompatSeekBar lightBar;

  @NonNull
  public final TextView power;

  @NonNull
  public final TextView recordTime;

  @NonNull
  public final AppCompatImageView zoom10x;

  @NonNull
  public final AppCompatImageView zoom1x;

  @NonNull
  public final AppCompatImageView zoom5x;

  @NonNull
  public final AppCompatSeekBar zoomBar;

  @NonNull
  public final ConstraintLayout zoomIndicator;

  /**
   * Takes the nineteen children in the same order bind finds them. Being private, it is reached
   * only from bind, after every lookup has succeeded.
   */
  private FragmentOperateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSeekBar angleBar, @NonNull LinearLayoutCompat angleContainer,
      @NonNull TextView btnAngleReset, @NonNull TextView btnEarToward, @NonNull TextView btnGallery,
      @NonNull TextView btnTakePicture, @NonNull TextView btnVideoRecord,
      @NonNull AppCompatImageView btnZoom, @NonNull AppCompatImageView earCam,
      @NonNull MjpegView earCam2, @NonNull TextView light, @NonNull AppCompatSeekBar lightBar,
      @NonNull TextView power, @NonNull TextView recordTime, @NonNull AppCompatImageView zoom10x,
      @NonNull AppCompatImageView zoom1x, @NonNull AppCompatImageView zoom5x,
      @NonNull AppCompatSeekBar zoomBar, @NonNull ConstraintLayout zoomIndicator) {
    this.rootView = rootView;
    this.angleBar = angleBar;
    this.angleContainer = angleContainer;
    this.btnAngleReset = btnAngleReset;
    this.btnEarToward = btnEarToward;
    this.btnGallery = btnGallery;
    this.btnTakePicture = btnTakePicture;
    this.btnVideoRecord = btnVideoRecord;
    this.btnZoom = btnZoom;
    this.earCam = earCam;
    this.earCam2 = earCam2;
    this.light = light;
    this.lightBar = lightBar;
    this.power = power;
    this.recordTime = recordTime;
    this.zoom10x = zoom10x;
    this.zoom1x = zoom1x;
    this.zoom5x = zoom5x;
    this.zoomBar = zoomBar;
    this.zoomIndicator = zoomIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOperateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent or attachment. The returned root then carries no
    // layout params from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the parent's type
    // without adding the root. The addView below does the attaching, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_operate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOperateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so when a lookup returns null the break leaves id naming that
    // view. For example, with angle_bar present but angle_container absent, the second check
    // breaks and the exception names angle_container.
    missingId: {
      id = R.id.angle_bar;
      AppCompatSeekBar angleBar = rootView.findViewById(id);
      if (angleBar == null) {
        break missingId;
      }

      id = R.id.angle_container;
      LinearLayoutCompat angleContainer = rootView.findViewById(id);
      if (angleContainer == null) {
        break missingId;
      }

      id = R.id.btn_angle_reset;
      TextView btnAngleReset = rootView.findViewById(id);
      if (btnAngleReset == null) {
        break missingId;
      }

      id = R.id.btn_ear_toward;
      TextView btnEarToward = rootView.findViewById(id);
      if (btnEarToward == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      TextView btnGallery = rootView.findViewById(id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_take_picture;
      TextView btnTakePicture = rootView.findViewById(id);
      if (btnTakePicture == null) {
        break missingId;
      }

      id = R.id.btn_video_record;
      TextView btnVideoRecord = rootView.findViewById(id);
      if (btnVideoRecord == null) {
        break missingId;
      }

      id = R.id.btn_zoom;
      AppCompatImageView btnZoom = rootView.findViewById(id);
      if (btnZoom == null) {
        break missingId;
      }

      id = R.id.ear_cam;
      AppCompatImageView earCam = rootView.findViewById(id);
      if (earCam == null) {
        break missingId;
      }

      id = R.id.ear_cam2;
      MjpegView earCam2 = rootView.findViewById(id);
      if (earCam2 == null) {
        break missingId;
      }

      id = R.id.light;
      TextView light = rootView.findViewById(id);
      if (light == null) {
        break missingId;
      }

      // The ids lightBar and zoomBar are looked up by those exact names, unlike the underscored
      // ids around them, so renaming either in the layout must be matched here.
      id = R.id.lightBar;
      AppCompatSeekBar lightBar = rootView.findViewById(id);
      if (lightBar == null) {
        break missingId;
      }

      id = R.id.power;
      TextView power = rootView.findViewById(id);
      if (power == null) {
        break missingId;
      }

      id = R.id.record_time;
      TextView recordTime = rootView.findViewById(id);
      if (recordTime == null) {
        break missingId;
      }

      id = R.id.zoom10x;
      AppCompatImageView zoom10x = rootView.findViewById(id);
      if (zoom10x == null) {
        break missingId;
      }

      id = R.id.zoom1x;
      AppCompatImageView zoom1x = rootView.findViewById(id);
      if (zoom1x == null) {
        break missingId;
      }

      id = R.id.zoom5x;
      AppCompatImageView zoom5x = rootView.findViewById(id);
      if (zoom5x == null) {
        break missingId;
      }

      id = R.id.zoomBar;
      AppCompatSeekBar zoomBar = rootView.findViewById(id);
      if (zoomBar == null) {
        break missingId;
      }

      id = R.id.zoom_indicator;
      ConstraintLayout zoomIndicator = rootView.findViewById(id);
      if (zoomIndicator == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view. The cast requires the root element to
      // be a ConstraintLayout.
      return new FragmentOperateBinding((ConstraintLayout) rootView, angleBar, angleContainer,
          btnAngleReset, btnEarToward, btnGallery, btnTakePicture, btnVideoRecord, btnZoom, earCam,
          earCam2, light, lightBar, power, recordTime, zoom10x, zoom1x, zoom5x, zoomBar,
          zoomIndicator);
    }
    // getResourceName returns the name in the form package:id/name. A missing zoom indicator, for
    // example, yields a message ending in id/zoom_indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
