/*
 * Binds the fragment_gallery_tab layout, a ConstraintLayout root holding a RecyclerView and a text
 * view named tvEmpty, both kept as public final fields after one lookup each. inflate creates the
 * tree and routes it through bind, which returns the binding only if both views exist and
 * otherwise throws naming the missing id.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranefen.earpick.R;

public final class FragmentGalleryTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvGallery;

  @NonNull
  public final TextView tvEmpty;

  private FragmentGalleryTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvGallery, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvGallery = rvGallery;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only lends layout params; attaching is done by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gallery_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryTabBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.rv_gallery;
      RecyclerView rvGallery = rootView.findViewById(id);
      if (rvGallery == null) {
        break missingId;
      }

      // Only reached once rv_gallery was found; if both views are absent, the reported id is
      // rv_gallery.
      id = R.id.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout.
      return new FragmentGalleryTabBinding((ConstraintLayout) rootView, rvGallery, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
