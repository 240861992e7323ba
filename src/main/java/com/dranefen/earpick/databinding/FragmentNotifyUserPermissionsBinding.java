/*
 * Wraps the fragment_notify_user_permissions layout: two text views named as agree and cancel
 * buttons, two plain View dividers, a comment text and a title, all under a ConstraintLayout. The
 * inflate overloads build the tree and hand it to bind. bind resolves all six children by id
 * before constructing the holder, so an instance never has a missing child.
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

import com.dranefen.earpick.R;

public final class FragmentNotifyUserPermissionsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is the view to install as a whole, while the
   * public fields address the children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAgree;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView permissionsComment;

  @NonNull
  public final TextView title;

  private FragmentNotifyUserPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAgree, @NonNull TextView btnCancel, @NonNull View divider1,
      @NonNull View divider2, @NonNull TextView permissionsComment, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnCancel = btnCancel;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.permissionsComment = permissionsComment;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotifyUserPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotifyUserPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notify_user_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotifyUserPermissionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The label block lets every failed lookup share one throw path. If both btn_agree and title
    // were absent, only btn_agree would be named because it is checked first.
    missingId: {
      id = R.id.btn_agree;
      TextView btnAgree = rootView.findViewById(id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.divider1;
      // divider1 and divider2 are typed as plain View, so a widget of any class with these ids
      // satisfies the lookup.
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.permissions_comment;
      TextView permissionsComment = rootView.findViewById(id);
      if (permissionsComment == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout. Any other root type
      // fails here with ClassCastException instead of the missing-view error.
      return new FragmentNotifyUserPermissionsBinding((ConstraintLayout) rootView, btnAgree,
          btnCancel, divider1, divider2, permissionsComment, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
