/*
 * Builds and shows four modal dialogs from view-binding layouts, each stretched to full window
 * width and sized to its content height, with focus placed on a button so a D-pad remote can drive
 * it. Every method inflates a fresh binding, makes it the dialog content, adjusts the window size,
 * calls show(), and only then fills in text and attaches listeners. Each close action dismisses
 * the dialog first and then invokes the caller's callback, so callers continue their flow from
 * that callback. The methods share no state.
 */
package com.wireguard.android.util

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import com.wireguard.android.databinding.DialogAccountCreateSuccessBinding
import com.wireguard.android.databinding.DialogNoPlanBinding
import com.wireguard.android.databinding.DialogProfileInfoBinding
import com.wireguard.android.databinding.DialogVersionUpdateBinding
import com.wireguard.android.tv.utils.Preferences

object DialogUtils {

    /**
     * Non-cancelable dialog whose only exits are btnClose's click and key handling; a non-null
     * message replaces the layout's text in tvName.
     */
    fun showAccountCreateSuccessDialog(
        context: Context,
        message: String? = null,
        callback: () -> Unit
    ) {


        val binding = DialogAccountCreateSuccessBinding.inflate(LayoutInflater.from(context))
        Dialog(context).apply {
            setContentView(binding.root)
            val lp = WindowManager.LayoutParams()
            // Copying the current window attributes first keeps every other window setting; only
            // width and height are overridden before the result is written back.
            lp.copyFrom(window?.attributes)
            lp.width =
                (WindowManager.LayoutParams.MATCH_PARENT)
            lp.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            window?.attributes = lp
            // With cancel disabled, the dialog itself ignores back presses and outside touches,
            // which is why the key listener below handles BACK on its own.
            setCancelable(false)
            show()
            if (message != null)
                binding.tvName.setText(message)
            binding.btnClose.requestFocus()
            binding.btnClose.setOnClickListener {
                dismiss()
                callback.invoke()
            }

            // A DPAD_CENTER press closes the dialog and returns true, so the button does not go on
            // to handle the press as a click. A BACK press also closes it but returns false,
            // leaving that event unconsumed.
            binding.btnClose.setOnKeyListener { _, keyCode, keyEvent ->
                if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    dismiss()
                    callback.invoke()
                    return@setOnKeyListener true
                }
                else if(keyEvent.action==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    callback.invoke()
                }
                return@setOnKeyListener false
            }
        }
    }
    /**
     * Dialog keeps the default cancelable setting, so closing it with back or an outside touch
     * skips the callback; only btnClose invokes it.
     */
    fun showProfileInfoDialog(
        context: Context,
        callback: () -> Unit
    ) {

        val pref = Preferences()
        val binding = DialogProfileInfoBinding.inflate(LayoutInflater.from(context))
        Dialog(context).apply {
            setContentView(binding.root)
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(window?.attributes)
            lp.width =
                (WindowManager.LayoutParams.MATCH_PARENT)
            lp.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            window?.attributes = lp
            show()
            // Each line joins a fixed label with a value read from Preferences; for example, a
            // stored name Ann is shown as "Name : Ann".
            binding.tvName.text = "Name : ${pref.profileName}"
            binding.tvEmail.text = "Email : ${pref.profileEmail}"
            binding.tvContact.text = "Contact : ${pref.profileContact}"
            binding.tvCompanyContact.text = "Company Contact : ${pref.profileCompanyContact}"
            binding.tvExpirationDate.text = "Exp Date : ${pref.profileExpDate}"
            binding.tvAppVersion.text = "App Version : ${AKUtils.getAppVersionName()}"
            binding.btnClose.requestFocus()
            binding.btnClose.setOnClickListener {
                dismiss()
                callback.invoke()
            }
        }
    }

    //new pop up for not active plan
    fun showProfileInfoDialogIfNoActivePlan(
        context: Context, message: String? = null,
        callback: () -> Unit
    ) {

        val binding = DialogNoPlanBinding.inflate(LayoutInflater.from(context))
        Dialog(context).apply {
            setContentView(binding.root)
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(window?.attributes)
            lp.width =
                (WindowManager.LayoutParams.MATCH_PARENT)
            lp.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            window?.attributes = lp
            show()

            if (message != null)
                binding.tvName.setText(message)

            // Both buttons' key listeners return true for every key event, so they run the D-pad
            // handling themselves. ACTION_UP is swallowed, RIGHT or LEFT moves focus between
            // btnClose and openABA, and CENTER triggers the action. Any other key, back included,
            // is consumed with no effect while a button has focus.
            binding.btnClose.setOnKeyListener { _, keyCode, keyEvent ->
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    return@setOnKeyListener true
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    binding.openABA.requestFocus()
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    dismiss()
                    callback.invoke()

                }
                return@setOnKeyListener true
            }
            binding.openABA.setOnKeyListener { _, keyCode, keyEvent ->
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    return@setOnKeyListener true
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    binding.btnClose.requestFocus()
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    openUrl(
                        context,
                        "https://billzone.ababank.com/abamobile/aba_bill_payment/?vendor=972"
                    );
                    // After the fixed URL is passed to openUrl, the dismiss and the callback are
                    // posted 2000 ms later on the main looper, so the dialog stays visible for two
                    // seconds.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismiss()
                        callback.invoke()
                    }, 2000)

                }
                return@setOnKeyListener true
            }

            binding.btnClose.requestFocus()

            // The click listeners cover touch and other non-D-pad input, because the key listeners
            // above consume D-pad events before any click can happen.
            binding.btnClose.setOnClickListener {
                dismiss();
                callback.invoke()
            }

            binding.openABA.setOnClickListener {
                openUrl(
                    context,
                    "https://billzone.ababank.com/abamobile/aba_bill_payment/?vendor=972"
                );
                Handler(Looper.getMainLooper()).postDelayed({
                    dismiss();
                    callback.invoke()
                }, 2000)

            }
        }
    }

    /**
     * The callback receives true when btnUpdate is chosen and false for btnNo; cancelling through
     * back or an outside touch closes the dialog without calling it.
     */
    fun showNewVersionAvailableDialog(
        context: Context,
        callback: (Boolean) -> Unit
    ) {


        val binding = DialogVersionUpdateBinding.inflate(LayoutInflater.from(context))
        Dialog(context).apply {
            setContentView(binding.root)
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(window?.attributes)
            lp.width =
                (WindowManager.LayoutParams.MATCH_PARENT)
            lp.height = (WindowManager.LayoutParams.WRAP_CONTENT)
            window?.attributes = lp
            // If show() throws, the stack trace is printed, and focus and listeners are still set
            // on the dialog even though it is not showing.
            try {
                show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            binding.btnUpdate.requestFocus()
            binding.btnUpdate.setOnClickListener {
                dismiss()
                callback.invoke(true)
            }
            binding.btnNo.setOnClickListener {
                dismiss()
                callback.invoke(false)
            }
        }
    }

}
