/*
 * Holds direct references to the views of the app_bar_main layout: a CoordinatorLayout root with a
 * toolbar, three action text views, three title text views and a LinearLayout container. The
 * inflate overloads build the view tree and then delegate to bind, which finds each child once by
 * id, so callers read the public final fields instead of repeating lookups. Any absent child makes
 * bind throw rather than return a partly filled binding.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.dranefen.earpick.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * These fields are set once in bind; if the hierarchy later swaps a view out, the field still
   * points at the old one.
   */
  @NonNull
  public final TextView actionCancel;

  @NonNull
  public final TextView actionEdit;

  @NonNull
  public final TextView actionSelectAll;

  @NonNull
  public final LinearLayout galleryMenuContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleForOpt;

  @NonNull
  public final TextView titleWithBack;

  @NonNull
  public final Toolbar toolbar;

  private AppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView actionCancel,
      @NonNull TextView actionEdit, @NonNull TextView actionSelectAll,
      @NonNull LinearLayout galleryMenuContainer, @NonNull TextView title,
      @NonNull TextView titleForOpt, @NonNull TextView titleWithBack, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionEdit = actionEdit;
    this.actionSelectAll = actionSelectAll;
    this.galleryMenuContainer = galleryMenuContainer;
    this.title = title;
    this.titleForOpt = titleForOpt;
    this.titleWithBack = titleWithBack;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater, so a given parent contributes only layout params;
    // the root is added by the next step when requested, and requesting that with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only the first absent view is
    // reported; for example, if action_edit is absent, id still holds R.id.action_edit when the
    // break leaves the block and the later ids are never checked.
    missingId: {
      id = R.id.action_cancel;
      TextView actionCancel = rootView.findViewById(id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.action_edit;
      TextView actionEdit = rootView.findViewById(id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.action_select_all;
      TextView actionSelectAll = rootView.findViewById(id);
      if (actionSelectAll == null) {
        break missingId;
      }

      id = R.id.gallery_menu_container;
      LinearLayout galleryMenuContainer = rootView.findViewById(id);
      if (galleryMenuContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleForOpt;
      TextView titleForOpt = rootView.findViewById(id);
      if (titleForOpt == null) {
        break missingId;
      }

      id = R.id.titleWithBack;
      TextView titleWithBack = rootView.findViewById(id);
      if (titleWithBack == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, otherwise this cast throws ClassCastException even
      // though all lookups succeeded.
      return new AppBarMainBinding((CoordinatorLayout) rootView, actionCancel, actionEdit,
          actionSelectAll, galleryMenuContainer, title, titleForOpt, titleWithBack, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view, for example with a name ending in id/action_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
