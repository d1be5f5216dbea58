/*
 * Binds the views of the change_pass_activity_tv layout to plain fields, with no data-binding
 * expressions. The inflate overloads build the view tree and pass its root to bind. bind looks up
 * each required child by id and builds one immutable holder. The root itself is returned by
 * getRoot() and also stored as mainActivityContainer. A missing child makes bind throw at once, so
 * no field is ever left null.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wireguard.android.R;

public final class ChangePassActivityTvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etCurrentPass;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final LinearLayout llChangePass;

  @NonNull
  public final RelativeLayout mainActivityContainer;

  @NonNull
  public final ProgressBar progressBar;

  private ChangePassActivityTvBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etConfirmPassword, @NonNull EditText etCurrentPass,
      @NonNull EditText etNewPassword, @NonNull LinearLayout llChangePass,
      @NonNull RelativeLayout mainActivityContainer, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.etConfirmPassword = etConfirmPassword;
    this.etCurrentPass = etCurrentPass;
    this.etNewPassword = etNewPassword;
    this.llChangePass = llChangePass;
    this.mainActivityContainer = mainActivityContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePassActivityTvBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePassActivityTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand afterwards. This
    // way the parent still supplies layout params, and bind gets the inflated root rather than the
    // parent. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.change_pass_activity_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePassActivityTvBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this labeled block
    // leaves id naming the first missing view. Lookups run in the order shown: if both
    // etCurrentPass and progressBar are absent, the error names etCurrentPass.
    missingId: {
      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etCurrentPass;
      EditText etCurrentPass = ViewBindings.findChildViewById(rootView, id);
      if (etCurrentPass == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.llChangePass;
      LinearLayout llChangePass = ViewBindings.findChildViewById(rootView, id);
      if (llChangePass == null) {
        break missingId;
      }

      // The root is not searched for but cast directly, so bind throws ClassCastException if the
      // given view is not a RelativeLayout.
      RelativeLayout mainActivityContainer = (RelativeLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ChangePassActivityTvBinding((RelativeLayout) rootView, etConfirmPassword,
          etCurrentPass, etNewPassword, llChangePass, mainActivityContainer, progressBar);
    }
    // Turns the numeric id into its full resource name for the message. This line is reached only
    // through a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
