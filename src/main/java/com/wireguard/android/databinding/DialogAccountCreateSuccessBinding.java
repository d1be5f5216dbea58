/*
 * Holds typed references to the close button and the two text views of the account-created dialog
 * layout, so callers reach them without repeated lookups. Both inflate overloads load the layout
 * and pass its root to bind, which finds each child by id and builds the instance. bind can also
 * be called directly on a view inflated elsewhere, and the instance keeps only these final
 * references.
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

public final class DialogAccountCreateSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvName;

  private DialogAccountCreateSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull TextView tvAppVersion, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvAppVersion = tvAppVersion;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountCreateSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return DialogAccountCreateSuccessBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccountCreateSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters, and attaching happens below,
    // so bind always receives the layout's own root. With attachToParent true the parent must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_account_create_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogAccountCreateSuccessBinding.bind(root);
  }

  @NonNull
  public static DialogAccountCreateSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a null result breaks out with id naming the absent view;
    // only the first missing view in this order is reported.
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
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

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogAccountCreateSuccessBinding((ConstraintLayout) rootView, btnClose,
          tvAppVersion, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
