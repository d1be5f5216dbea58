/*
 * Binds the TV password-reset screen, exposing the email entry, the PIN entry (a Pinview), the new
 * and confirm password fields, their container layouts, a progress bar and a message view. inflate
 * loads the layout and delegates to bind, which looks up each child by id, throws naming the first
 * missing one, and builds the binding. The container layouts are exposed alongside their fields,
 * so callers can show or hide each group of inputs.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wireguard.android.R;
import com.wireguard.android.tv.utils.Pinview;

public final class ForgetPassActivityTvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout confirmPasswordLayout;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etForgetConfirmPassword;

  @NonNull
  public final EditText etForgetNewPassword;

  @NonNull
  public final LinearLayout llBtnSend;

  @NonNull
  public final LinearLayout llInputEmail;

  @NonNull
  public final LinearLayout llInputOtpCode;

  @NonNull
  public final LinearLayout llSubmitOtp;

  @NonNull
  public final RelativeLayout mainActivityContainer;

  @NonNull
  public final LinearLayout newPasswordLayout;

  @NonNull
  public final Pinview pinview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvMessage;

  /**
   * All fourteen references are fixed here; mainActivityContainer and rootView are always the same
   * object, since bind passes the root for both.
   */
  private ForgetPassActivityTvBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout confirmPasswordLayout, @NonNull EditText etEmail,
      @NonNull EditText etForgetConfirmPassword, @NonNull EditText etForgetNewPassword,
      @NonNull LinearLayout llBtnSend, @NonNull LinearLayout llInputEmail,
      @NonNull LinearLayout llInputOtpCode, @NonNull LinearLayout llSubmitOtp,
      @NonNull RelativeLayout mainActivityContainer, @NonNull LinearLayout newPasswordLayout,
      @NonNull Pinview pinview, @NonNull ProgressBar progressBar, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.etEmail = etEmail;
    this.etForgetConfirmPassword = etForgetConfirmPassword;
    this.etForgetNewPassword = etForgetNewPassword;
    this.llBtnSend = llBtnSend;
    this.llInputEmail = llInputEmail;
    this.llInputOtpCode = llInputOtpCode;
    this.llSubmitOtp = llSubmitOtp;
    this.mainActivityContainer = mainActivityContainer;
    this.newPasswordLayout = newPasswordLayout;
    this.pinview = pinview;
    this.progressBar = progressBar;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgetPassActivityTvBinding inflate(@NonNull LayoutInflater inflater) {
    return ForgetPassActivityTvBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ForgetPassActivityTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that bind works on its root; when attachToParent
    // is true it is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.forget_pass_activity_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ForgetPassActivityTvBinding.bind(root);
  }

  @NonNull
  public static ForgetPassActivityTvBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first id that cannot be found, leaving that
    // id in id for the error message.
    missingId: {
      id = R.id.confirmPasswordLayout;
      LinearLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_forget_confirm_password;
      EditText etForgetConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etForgetConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_forget_new_password;
      EditText etForgetNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etForgetNewPassword == null) {
        break missingId;
      }

      id = R.id.llBtnSend;
      LinearLayout llBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (llBtnSend == null) {
        break missingId;
      }

      id = R.id.llInputEmail;
      LinearLayout llInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (llInputEmail == null) {
        break missingId;
      }

      id = R.id.llInputOtpCode;
      LinearLayout llInputOtpCode = ViewBindings.findChildViewById(rootView, id);
      if (llInputOtpCode == null) {
        break missingId;
      }

      id = R.id.llSubmitOtp;
      LinearLayout llSubmitOtp = ViewBindings.findChildViewById(rootView, id);
      if (llSubmitOtp == null) {
        break missingId;
      }

      // The root view itself is the main activity container.
      RelativeLayout mainActivityContainer = (RelativeLayout) rootView;

      // No lookup was made for the container, so id still held llSubmitOtp until this line; from
      // here on a failure reports newPasswordLayout or a later id.
      id = R.id.newPasswordLayout;
      LinearLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.pinview;
      // The result is cast to Pinview; if the view with this id is some other type, this throws
      // ClassCastException instead of reaching the missing-id path.
      Pinview pinview = ViewBindings.findChildViewById(rootView, id);
      if (pinview == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here and again for the container argument, so a layout
      // with a different root type fails at the container cast before this point.
      return new ForgetPassActivityTvBinding((RelativeLayout) rootView, confirmPasswordLayout,
          etEmail, etForgetConfirmPassword, etForgetNewPassword, llBtnSend, llInputEmail,
          llInputOtpCode, llSubmitOtp, mainActivityContainer, newPasswordLayout, pinview,
          progressBar, tvMessage);
    }
    // Builds the message from the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
