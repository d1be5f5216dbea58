/*
 * Gives typed access to the profile-info dialog: one close button and six text views for version,
 * company contact, contact, email, expiry date and name. inflate loads the layout and delegates to
 * bind, which resolves the children in declaration order and creates the binding only once every
 * one exists. All references are final and set once in the private constructor, so a binding
 * always reflects the view tree it was built from.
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

public final class DialogProfileInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvCompanyContact;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvExpirationDate;

  @NonNull
  public final TextView tvName;

  private DialogProfileInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull TextView tvAppVersion,
      @NonNull TextView tvCompanyContact, @NonNull TextView tvContact, @NonNull TextView tvEmail,
      @NonNull TextView tvExpirationDate, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvAppVersion = tvAppVersion;
    this.tvCompanyContact = tvCompanyContact;
    this.tvContact = tvContact;
    this.tvEmail = tvEmail;
    this.tvExpirationDate = tvExpirationDate;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return DialogProfileInfoBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so its root can be bound directly; when attachToParent is
    // true it is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.dialog_profile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogProfileInfoBinding.bind(root);
  }

  @NonNull
  public static DialogProfileInfoBinding bind(@NonNull View rootView) {
    int id;
    // With seven lookups in sequence, a layout lacking several of these ids fails on the earliest:
    // for example, if both tvEmail and tvName are absent, the error names tvEmail because it is
    // searched first.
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

      id = R.id.tvCompanyContact;
      TextView tvCompanyContact = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyContact == null) {
        break missingId;
      }

      id = R.id.tvContact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvExpirationDate;
      TextView tvExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Every lookup succeeded at this point; the cast throws ClassCastException if the layout's
      // root is not a ConstraintLayout.
      return new DialogProfileInfoBinding((ConstraintLayout) rootView, btnClose, tvAppVersion,
          tvCompanyContact, tvContact, tvEmail, tvExpirationDate, tvName);
    }
    // getResourceName turns the numeric id into its full resource name, so the message says which
    // view is absent instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
