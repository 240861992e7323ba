/*
 * Binds the fragment_gallery layout: a ConstraintLayout root with a delete text view, a nested
 * ConstraintLayout named editorBtns, a TabLayout and a ViewPager. inflate builds the tree and bind
 * looks up the four children by id, storing them in public final fields so callers need not search
 * again. bind throws instead of returning a binding with any view missing.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranefen.earpick.R;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDelete;

  /**
   * Declared as a ConstraintLayout, so the editor_btns view must be of that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout editorBtns;

  @NonNull
  public final TabLayout tabSelector;

  @NonNull
  public final ViewPager vpMedia;

  private FragmentGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnDelete,
      @NonNull ConstraintLayout editorBtns, @NonNull TabLayout tabSelector,
      @NonNull ViewPager vpMedia) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.editorBtns = editorBtns;
    this.tabSelector = tabSelector;
    this.vpMedia = vpMedia;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflate time; a given parent contributes only layout params, and
    // the conditional addView that follows attaches the root.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    // Checked in the order btn_delete, editor_btns, tab_selector, vp_media; if tab_selector is the
    // first absent one, id holds R.id.tab_selector at the break and vp_media is never looked up.
    missingId: {
      id = R.id.btn_delete;
      TextView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.editor_btns;
      ConstraintLayout editorBtns = rootView.findViewById(id);
      if (editorBtns == null) {
        break missingId;
      }

      id = R.id.tab_selector;
      TabLayout tabSelector = rootView.findViewById(id);
      if (tabSelector == null) {
        break missingId;
      }

      id = R.id.vp_media;
      ViewPager vpMedia = rootView.findViewById(id);
      if (vpMedia == null) {
        break missingId;
      }

      return new FragmentGalleryBinding((ConstraintLayout) rootView, btnDelete, editorBtns,
          tabSelector, vpMedia);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
