/*
 * Wraps the fragment_web layout, a FrameLayout root holding one WebView, in a holder produced by
 * inflate and bind. bind throws a NullPointerException naming the id if no view with id web exists
 * in the tree.
 */
package com.dranefen.earpick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranefen.earpick.R;

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView web;

  private FragmentWebBinding(@NonNull FrameLayout rootView, @NonNull WebView web) {
    this.rootView = rootView;
    this.web = web;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent.
    // addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.web;
      // The view with id web must be a WebView or a subclass. Another type fails here with
      // ClassCastException.
      WebView web = rootView.findViewById(id);
      if (web == null) {
        break missingId;
      }

      // The root element must be a FrameLayout for this cast.
      return new FragmentWebBinding((FrameLayout) rootView, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
