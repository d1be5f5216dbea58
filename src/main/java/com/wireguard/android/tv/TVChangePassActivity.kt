/*
 * Lets the user change their account password from a TV-style screen with three password fields
 * and a single action row. onCreate reads the "email" extra and wires the views. A click, or a
 * D-pad centre press on that row, runs handleChangePass, which validates the fields and calls the
 * shared AAA server on an IO coroutine. The outcome is shown in a toast. On success,
 * handleChangePassResult goes through self_handleOnBackPressed, which opens TVLoginActivity and
 * finishes this screen; back presses take the same route. The progress bar is shown before each
 * request and hidden again from the main thread once a result is known.
 */
package com.wireguard.android.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.wireguard.android.AAAServer
import com.wireguard.android.AppContext
import com.wireguard.android.R
import com.wireguard.android.activity.BaseWGActivity
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.tv.utils.UiMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TVChangePassActivity : BaseWGActivity() {
    private lateinit var etCurrentPass: EditText
    private lateinit var etConfirmPassword: EditText
    private lateinit var etNewPassword: EditText
    private lateinit var llChangePass: LinearLayout
    /**
     * Falls back to an empty string when the intent has no "email" extra, and is passed unchanged
     * to changePassword.
     */
    private var emailAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.change_pass_activity_tv)

        darkStatusBar()

        // Back is redirected to self_handleOnBackPressed, so leaving this screen always opens the
        // login activity instead of simply popping the back stack.
        this.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                self_handleOnBackPressed()
            }
        })

        emailAddress = intent.getStringExtra("email") ?: ""

        initViews()
    }

    private fun darkStatusBar() {
        // Bar colours are changed only in non-television UI mode. Below API 23 just the status bar
        // is blackened, and the light-icon flag and navigation bar colour are left alone.
        if (!UiMode().isTelevision()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = window.decorView
                val wic = WindowInsetsControllerCompat(window, decorView)
                wic.isAppearanceLightStatusBars = false
                window.statusBarColor = Color.BLACK
                window.navigationBarColor = Color.BLACK
            } else {
                window.statusBarColor = Color.BLACK
            }
        }
    }

    /**
     * Assigned in initViews. It is made visible when a request starts and hidden again on each
     * validation, error or success path.
     */
    private lateinit var progressBar: ProgressBar

    /**
     * Tunnel selection has no effect on this screen, so the change is only logged and false is
     * returned.
     */
    override fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?): Boolean {
        Log.d(TAG, "onSelectedTunnelChanged...")
        return false
    }

    /**
     * Intentionally empty because this screen does nothing once the VPN permission is granted.
     */
    override fun doAfterGotWGPermission() {
    }

    override fun onResume() {
        super.onResume()
        // Tunnels are loaded only while they are still null, so coming back to the activity does
        // not reload them.
        if (tunnels == null) {
            loadTunnels()
        }
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progressBar)
        llChangePass = findViewById(R.id.llChangePass)
        etCurrentPass = findViewById(R.id.etCurrentPass)
        etNewPassword = findViewById(R.id.etNewPassword)
        etConfirmPassword = findViewById(R.id.etConfirmPassword)

        llChangePass.setOnClickListener {
            handleChangePass()
        }

        // Key-up events are consumed without action; key-down events drive navigation
        llChangePass.setOnKeyListener { _, keyCode, keyEvent ->
            when (keyCode) {
                // Only ACTION_DOWN triggers the back route; the matching ACTION_UP is swallowed so
                // one key press does not act twice.
                KeyEvent.KEYCODE_BACK -> {
                    if (keyEvent.action == KeyEvent.ACTION_UP) return@setOnKeyListener true

                    self_handleOnBackPressed()
                    return@setOnKeyListener true
                }

                // Left and up both move focus to the new-password field and then request the soft
                // keyboard for it.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (keyEvent.action == KeyEvent.ACTION_UP)
                        return@setOnKeyListener true

                    etNewPassword.requestFocus()
                    showKeyboard(this@TVChangePassActivity)
                    return@setOnKeyListener true
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (keyEvent.action == KeyEvent.ACTION_UP)
                        return@setOnKeyListener true

                    etNewPassword.requestFocus()
                    showKeyboard(this@TVChangePassActivity)
                    return@setOnKeyListener true
                }

                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (keyEvent.action == KeyEvent.ACTION_UP)
                        return@setOnKeyListener true

                    handleChangePass()
                    return@setOnKeyListener true
                }
            }

            // Every other key is reported as handled too, so the framework does not run its
            // default handling for keys pressed while this row has focus.
            return@setOnKeyListener true
        }
    }

    /**
     * Acts on whatever view currently has focus; with no focused view nothing is hidden.
     */
    fun hideKeyboard(activity: Activity) {
        val currentFocus = activity.currentFocus
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Called right after requestFocus, so currentFocus is normally the field just focused.
     * SHOW_IMPLICIT lets the system decline to show the keyboard.
     */
    fun showKeyboard(activity: Activity) {
        val currentFocus = activity.currentFocus
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            inputMethodManager.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Drops any queued handler messages first. Success hides the spinner and returns to login;
     * failure keeps the user here with a toast.
     */
    private fun handleChangePassResult(success: Boolean) {
        Log.d(TAG, "handleLoginResult....")
        handler.removeCallbacksAndMessages(null)
        if (success) {
            runOnUiThread {
                progressBar.visibility = View.GONE
                self_handleOnBackPressed()
            }
        } else {
            runOnUiThread {
                Toast.makeText(this@TVChangePassActivity, "Failed to Send!", Toast.LENGTH_LONG).show()
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * The spinner is shown on the main thread before the coroutine starts. lifecycleScope cancels
     * the request if the activity is destroyed.
     */
    private fun handleChangePass() {
        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch(Dispatchers.IO) {
            val currentPass = etCurrentPass.text.toString()
            val newPassword = etNewPassword.text.toString()
            val confirmPassword = etConfirmPassword.text.toString()

            // The current and new passwords must be non-empty and the confirmation must match the
            // new password; otherwise a toast shows and no request is sent.
            if (currentPass.isNullOrEmpty() || newPassword.isNullOrEmpty() || newPassword != confirmPassword) {
                runOnUiThread {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@TVChangePassActivity, "Valid Input required!", Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.d(TAG, "emailAddress: ${emailAddress}")
                // Creates the app-wide AAAServer from AppContext settings the first time it is
                // needed; later calls reuse the same instance.
                if (AppContext.AAA_SERVER==null) {
                    AppContext.AAA_SERVER = AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT,  AppContext.AAA_CONTEXT)
                }

                AppContext.AAA_SERVER?.let {
                    val changePass = it.changePassword(emailAddress, currentPass, newPassword)

                    Log.d(TAG, "changePass: ${changePass}")

                    // A null response is treated as an unknown failure: a toast is shown and the
                    // user stays on the screen.
                    if (changePass == null) {
                        withContext(Dispatchers.Main){
                            Toast.makeText(
                                this@TVChangePassActivity.applicationContext,
                                "Unknown Error",
                                Toast.LENGTH_LONG
                            ).show()
                            progressBar.visibility = View.GONE
                        }
                    } else {
                        // A non-null error list means failure. An empty list keeps the "Unknown
                        // Error" text; otherwise each entry ends with CRLF, so ["a","b"] gives
                        // "a\r\nb\r\n".
                        if (changePass.errors != null) {
                            var err = "Unknown Error"
                            if (changePass.errors.size > 0) {
                                Log.d(TAG, "err: ${changePass.errors}")
                                err = ""
                                for (i in 0 until changePass.errors.size) {
                                    err += "${changePass.errors.get(i)}\r\n"
                                }
                            }
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    this@TVChangePassActivity.applicationContext,
                                    err,
                                    Toast.LENGTH_LONG
                                ).show()
                                progressBar.visibility = View.GONE
                            }
                        } else {
                            // No errors counts as success. The server message is shown, then
                            // handleChangePassResult(true) sends the user back to login.
                            val msg = changePass.message
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    this@TVChangePassActivity.applicationContext,
                                    msg,
                                    Toast.LENGTH_LONG
                                ).show()
                                progressBar.visibility = View.GONE
                            }
                            handleChangePassResult(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears pending handler callbacks, then starts TVLoginActivity and finishes this activity so
     * it does not stay on the back stack.
     */
    private fun self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...")

        handler.removeCallbacksAndMessages(null)

        val intent = Intent(this, TVLoginActivity::class.java)
        startActivity(intent)
        this.finish()
    }

    companion object {
        private const val TAG = "TVForgetPassActivity"
    }
}
