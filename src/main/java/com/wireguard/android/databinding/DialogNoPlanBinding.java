/*
 * Binds the no-plan dialog layout, holding references to its two buttons and two text views.
 * Inflation loads the layout and feeds its root to bind, which looks up each child by id, fails on
 * the first one absent, and constructs the binding. A caller holding an already inflated view can
 * skip inflate and call bind directly.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wireguard.android.R;

public final class DialogNoPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton openABA;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvName;

  private DialogNoPlanBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnClose,
      @NonNull AppCompatButton openABA, @NonNull TextView tvAppVersion, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.openABA = openABA;
    this.tvAppVersion = tvAppVersion;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return DialogNoPlanBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching; the manual addView below does it
    // instead, and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_no_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogNoPlanBinding.bind(root);
  }

  @NonNull
  public static DialogNoPlanBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, carrying in
    // id the resource id that was being searched for.
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.openABA;
      AppCompatButton openABA = ViewBindings.findChildViewById(rootView, id);
      if (openABA == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all four children were found; the cast needs the inflated root to be a
      // ConstraintLayout.
      return new DialogNoPlanBinding((ConstraintLayout) rootView, btnClose, openABA, tvAppVersion,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
