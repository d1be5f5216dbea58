/*
 * Runs a two-step password reset for the TV app: first the user enters an email address, then a
 * 4-digit OTP with a new password and its confirmation. handleForgetPass reads the email on an IO
 * coroutine, creates the shared AAAServer in AppContext if none exists yet, and calls
 * forgetPassword; a reply without errors switches the screen to the OTP step through
 * handleForgetPassResult. submitOtp then sends the stored emailAddress, the pin and both password
 * fields to verifyCode, and success leads to handleSubmitOtpResponse, which clears the saved
 * credentials. Every exit, whether the back press, the BACK key on either button or a successful
 * reset, goes through self_handleOnBackPressed, which opens TVLoginActivity and finishes this
 * screen.
 */
package com.wireguard.android.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope

import com.wireguard.android.AAAServer
import com.wireguard.android.AppContext
import com.wireguard.android.R
import com.wireguard.android.activity.BaseWGActivity
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.to.ForgetPassTO
import com.wireguard.android.tv.utils.Pinview
import com.wireguard.android.tv.utils.Preferences
import com.wireguard.android.tv.utils.UiMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TVForgotPassActivity : BaseWGActivity() {

    lateinit var progressBar: ProgressBar
    private lateinit var tvMessage: TextView
    /**
     * Set by each handleForgetPass run and read by submitOtp, so it stays empty until a code has
     * been requested.
     */
    private var emailAddress: String = ""

    private lateinit var etEmail: EditText
    private lateinit var etNewPassword: EditText
    private lateinit var etConfirmPassword: EditText
    private lateinit var pinview: Pinview
    private lateinit var llInputEmail: LinearLayout
    private lateinit var llInputOtpCode: LinearLayout
    private lateinit var llBtnSend: LinearLayout
    private lateinit var llNewPassword: LinearLayout
    private lateinit var llConfirmPassword: LinearLayout
    private lateinit var llSubmitOtp: LinearLayout
    private lateinit var preferences: Preferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forget_pass_activity_tv)
        darkStatusBar()

        // Replaces the default back behaviour, so leaving this screen always starts
        // TVLoginActivity instead of simply closing this activity.
        this.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                self_handleOnBackPressed()
            }
        })
        preferences = Preferences()

        // Must follow setContentView, because initViews looks up every view by id from the
        // inflated layout.
        initViews()
    }

    /**
     * Does nothing on television devices. On API 23 and above it keeps the status bar icons light,
     * and it paints both the status bar and the navigation bar black; on older versions only the
     * status bar colour is changed.
     */
    private fun darkStatusBar() {
        val uiMode = UiMode()
        if(!uiMode.isTelevision()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decor = window.decorView
                val wic = WindowInsetsControllerCompat(window, decor)
                wic.isAppearanceLightStatusBars = false
                window.statusBarColor = Color.BLACK
                window.navigationBarColor = Color.BLACK
            } else {
                window.statusBarColor = Color.BLACK
            }
        }
    }


    override fun doAfterGotWGPermission() {
    }

    override fun onResume() {
        super.onResume()
        // Loads tunnels only while the inherited tunnels value is still null, so later resumes do
        // not load them again.
        if(tunnels == null)
            loadTunnels()
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progressBar)
        tvMessage = findViewById(R.id.tvMessage)
        llInputEmail = findViewById(R.id.llInputEmail)
        llInputOtpCode = findViewById(R.id.llInputOtpCode)
        pinview = findViewById(R.id.pinview)
        llSubmitOtp = findViewById(R.id.llSubmitOtp)
        etEmail = findViewById(R.id.etEmail)
        llBtnSend = findViewById(R.id.llBtnSend)
        llNewPassword = findViewById(R.id.newPasswordLayout)
        llConfirmPassword = findViewById(R.id.confirmPasswordLayout)
        etNewPassword = findViewById(R.id.et_forget_new_password)
        etConfirmPassword = findViewById(R.id.et_forget_confirm_password)
        // The screen always opens in the email step, with the OTP and password rows hidden and
        // focus on etEmail.
        showOtpView(false)

        pinview.cursorColor = Color.BLACK
        pinview.setPinViewEventListener { pinview, fromUser ->
            pinview?.value?.length
        }

        llBtnSend.setOnClickListener{
            handleForgetPass()
        }

       // D-pad navigation for the send button; key-up events are consumed
       llBtnSend.setOnKeyListener (View.OnKeyListener{_, keyCode, event ->
           if (event.action == KeyEvent.ACTION_UP ) return@OnKeyListener true
           // DPAD_UP and DPAD_LEFT both move focus back to the email field and ask for the soft
           // keyboard. The keyboard call comes after requestFocus, because showKeyboard acts on
           // whichever view currently has focus.
           when (keyCode) {

               KeyEvent.KEYCODE_BACK -> {
                   self_handleOnBackPressed()
               }

               KeyEvent.KEYCODE_DPAD_UP -> {
                   etEmail.requestFocus()
                   showKeyboard(this)
               }
               KeyEvent.KEYCODE_DPAD_LEFT -> {
                   etEmail.requestFocus()
                   showKeyboard(this)
               }
               KeyEvent.KEYCODE_DPAD_CENTER -> {
                   handleForgetPass()
               }
           }
           // Key-down events are consumed as well, so DPAD_DOWN, DPAD_RIGHT and any other key do
           // nothing while the send button has focus.
           true
       })

        llSubmitOtp.setOnClickListener {
            submitOtp()
        }

        // Uses the same key scheme as the send button, except that UP and LEFT return focus to the
        // pinview. Every key event is consumed here too.
        llSubmitOtp.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) return@OnKeyListener true
            when (keyCode) {

                KeyEvent.KEYCODE_BACK -> {
                    self_handleOnBackPressed()
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    pinview.requestFocus()
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    pinview.requestFocus()
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    submitOtp()
                }
            }
            true
        })
    }

    /**
     * Shows the progress bar and then does the work on Dispatchers.IO. Each result branch hides
     * the progress bar again on the main thread.
     */
    private fun submitOtp() {
        progressBar.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val pinview = findViewById<Pinview>(R.id.pinview)
            val pinCode = pinview?.value ?: ""
            val pinCodeLength = pinview?.value?.length ?: 0
            // Only a pin of exactly 4 characters reaches the server. For example, "123" has length
            // 3, so the user gets the "Pin not valid!" toast and no request is made.
            if(pinCodeLength != 4){
                runOnUiThread{
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@TVForgotPassActivity, "Pin not valid!", Toast.LENGTH_SHORT).show()
                }
            }
           else{
               Log.d(TAG, "emailAddress: $emailAddress")

               // If AppContext holds no server yet, one is built from the AAA_DOMAIN, AAA_PORT and
               // AAA_CONTEXT settings. Both requests on this screen then reuse that same instance.
               AppContext.AAA_SERVER?: run {
                   AppContext.AAA_SERVER = AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT)
               }
               AppContext.AAA_SERVER?.let { aaaServer ->
                   val verifyCodeTO: ForgetPassTO? = aaaServer.verifyCode(emailAddress, pinCode, etNewPassword.text.toString(), etConfirmPassword.text.toString())
                    // verifyCode receives the email from the send step and both password fields
                    // exactly as typed; this method does not compare the two passwords itself.
                    Log.d(TAG, "verifyCode: $verifyCodeTO")
                    // A null reply only shows "Unknown Error", and the user stays on the OTP step
                    // to try again.
                    if(verifyCodeTO == null) {
                        var msg = "Unknown Error"
                        withContext(Dispatchers.Main) {
                            Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()
                            progressBar.visibility = View.GONE
                        }
                    }
                    else if(verifyCodeTO.errors != null) {
                        var msg = "Unknown Error"
                        // A non-null but empty errors list keeps "Unknown Error". Otherwise every
                        // error is put on its own CRLF-ended line, so errors [a, b] produce
                        // "a\r\nb\r\n".
                        if (verifyCodeTO.errors.size > 0) {
                            Log.d(TAG, "err: ${verifyCodeTO.errors}")
                            msg = ""
                            for (index in verifyCodeTO.errors.indices) {
                                msg += verifyCodeTO.errors[index].toString() + "\r\n"
                            }
                        }
                        withContext(Dispatchers.Main) {
                            Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()
                            progressBar.visibility = View.GONE
                        }
                    }
                    else{
                        val msg = verifyCodeTO.message
                        withContext(Dispatchers.Main) {
                            Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()
                            progressBar.visibility = View.GONE
                        }
                        // Runs while still on the IO dispatcher. handleSubmitOtpResponse posts its
                        // own UI work with runOnUiThread.
                        handleSubmitOtpResponse(true)
                    }
               }
           }

        }
    }


    /**
     * Does nothing when no view in the activity has focus. Otherwise it hides the soft keyboard
     * for the window of the focused view.
     */
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view?.let {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Passes SHOW_IMPLICIT, and the request is skipped when no view has focus.
     */
    fun showKeyboard(activity: Activity) {
        val view = activity.currentFocus
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view?.let {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Only logs the change and returns false.
     */
    override fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?): Boolean {
        Log.d(TAG, "onSelectedTunnelChanged...")
        return false
    }

    /**
     * Can be called from the IO coroutine, because both branches make their UI changes through
     * runOnUiThread. Success moves the screen to the OTP step.
     */
    private fun handleForgetPassResult(success: Boolean){
        Log.d(TAG, "handleLoginResult....")
        if (success) {
            runOnUiThread {
                showOtpView(true)
                progressBar.visibility = View.GONE
            }

        } else {
            runOnUiThread {
                Toast.makeText(this, "Failed to Send!", Toast.LENGTH_LONG).show()
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun handleSubmitOtpResponse(success: Boolean){
        Log.d(TAG, "handleSubmitOtpResponse....")
        // Drops any pending messages on the inherited handler before the screen closes.
        handler.removeCallbacksAndMessages(null)
        if (success) {
            runOnUiThread {
                // Blanks the saved username and password before going back to TVLoginActivity.
                preferences.setUsername("")
                preferences.setPassword("")
                self_handleOnBackPressed()
            }

        } else {
            runOnUiThread {
                Toast.makeText(this, "Failed to Submit!", Toast.LENGTH_LONG).show()
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Shows exactly one step at a time: the email row, or the OTP and password rows. It also
     * updates the prompt and moves focus to the first input of the visible step.
     */
    private fun showOtpView(isShow: Boolean) {
        if(isShow) {
            llInputEmail.visibility = View.GONE
            llInputOtpCode.visibility = View.VISIBLE
            llNewPassword.visibility = View.VISIBLE
            llConfirmPassword.visibility = View.VISIBLE
            tvMessage.text = "Enter OTP(One-time password) code sent to your email address"
            pinview.requestFocus()
        }
        else{
            llInputEmail.visibility = View.VISIBLE
            llInputOtpCode.visibility = View.GONE
            tvMessage.text = "Enter your email address to recover your password"
            llNewPassword.visibility = View.GONE
            llConfirmPassword.visibility = View.GONE
            etEmail.requestFocus()
        }
    }
    /**
     * Follows the same IO-coroutine and progress-bar pattern as submitOtp, and sends only the
     * email address to forgetPassword.
     */
    private fun handleForgetPass(){
        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch(Dispatchers.IO) {
            val emailAddress = findViewById<EditText>(R.id.etEmail)?.text?.toString() ?: ""
            // Saves the address on the activity so that submitOtp can send the same email together
            // with the pin.
            this@TVForgotPassActivity.emailAddress = emailAddress
            Log.d(TAG, "email: $emailAddress")
            AppContext.AAA_SERVER?: run {
                AppContext.AAA_SERVER = AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT)
            }
            AppContext.AAA_SERVER?.let { aaaServer ->
                val forgetPassTO: ForgetPassTO? = aaaServer.forgetPassword(emailAddress)
                Log.d(TAG, "forgetPassTO: $forgetPassTO")
                if(forgetPassTO == null) {
                    var msg = "Unknown Error"
                    withContext(Dispatchers.Main) {
                        Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()
                        progressBar.visibility = View.GONE
                    }
                }
                else if(forgetPassTO.errors != null) {
                    var msg = "Unknown Error"
                    // Builds the error toast the same way as submitOtp: an empty list gives
                    // "Unknown Error", and otherwise there is one CRLF-ended line per error.
                    if (forgetPassTO.errors.size > 0) {
                        Log.d(TAG, "err: ${forgetPassTO.errors}")
                        msg = ""
                        for (index in forgetPassTO.errors.indices) {
                            msg += forgetPassTO.errors[index].toString() + "\r\n"
                        }
                    }
                    withContext(Dispatchers.Main) {
                        Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()
                        progressBar.visibility = View.GONE
                    }
                }
                else{
                    val msg = forgetPassTO.message
                    withContext(Dispatchers.Main) {
                        Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()
                        progressBar.visibility = View.GONE
                    }
                    // Only a non-null reply with null errors reaches the OTP step; null or error
                    // replies leave the email step showing.
                    handleForgetPassResult(true)
                }
            }

        }
    }

    fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Shared by the back callback, the BACK key on either button and a successful reset. It clears
     * the handler's pending work, starts TVLoginActivity and finishes this activity.
     */
    private fun self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...")
        handler?.removeCallbacksAndMessages(null)
        startActivity(Intent(this, TVLoginActivity::class.java))
        finish()
    }


    companion object {
        private const val TAG = "TVForgetPassActivity"
    }
}
