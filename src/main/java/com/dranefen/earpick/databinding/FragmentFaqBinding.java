/*
 * Binds the fragment_faq layout: a ConstraintLayout root and one RecyclerView, questions, found
 * once by id and exposed as a public final field. Both inflate overloads end in bind, which also
 * accepts a view inflated elsewhere; it either returns a fully set binding or throws naming the
 * questions id.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranefen.earpick.R;

public final class FragmentFaqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView questions;

  private FragmentFaqBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView questions) {
    this.rootView = rootView;
    this.questions = questions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaqBinding bind(@NonNull View rootView) {
    // Leaving this block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.questions;
      RecyclerView questions = rootView.findViewById(id);
      if (questions == null) {
        break missingId;
      }

      return new FragmentFaqBinding((ConstraintLayout) rootView, questions);
    }
    // Reached only when questions is absent; the id is turned into its package:type/entry resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
