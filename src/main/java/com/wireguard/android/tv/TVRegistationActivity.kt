/*
 * Shows a sign-up form whose fields, country-code spinner and button are wired together in
 * initViews, with D-pad and Enter keys moving focus along a fixed chain of views. Pressing the
 * button checks the fields in order and then calls callSignUpAPI, which runs AAAServer.signUpNew
 * on the IO dispatcher and returns to the main thread for every UI change. selectedMobileCode is
 * shared state: the spinner listener writes it and the sign-up call reads it. Both a successful
 * sign-up and the back key lead to TVLoginActivity and finish this activity.
 */
package com.wireguard.android.tv

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.wireguard.android.AAAServer
import com.wireguard.android.R
import com.wireguard.android.activity.BaseWGActivity
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.tv.utils.UiMode
import com.wireguard.android.util.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TVRegistationActivity : BaseWGActivity() {

    private lateinit var editTextName: EditText
    private lateinit var editTextEmail: EditText
    private lateinit var editTextPhone: EditText
    private lateinit var editTextAddress: EditText
    private lateinit var editTextIdCard: EditText
    lateinit var buttonSignUp: Button
    private lateinit var aaaServer: AAAServer
    private lateinit var mobileCodeSpinner: Spinner
    /**
     * Assigned only by onItemSelectedListener. It must have been set before callSignUpAPI reads
     * it, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedMobileCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.registration_layout_tv)
        darkStatusBar()

        // The callback is created enabled, so back always runs returnToLogin instead of the
        // default back handling.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                returnToLogin()
            }
        })
        initViews()
    }

    private fun initViews() {
        editTextName = findViewById(R.id.editTextName)
        editTextEmail = findViewById(R.id.editTextEmail)
        editTextPhone = findViewById(R.id.editTextPhone)
        mobileCodeSpinner = findViewById(R.id.spinnerCountryCode)
        editTextAddress = findViewById(R.id.editTextAddress)
        editTextIdCard = findViewById(R.id.editTextIdCard)
        buttonSignUp = findViewById(R.id.buttonSignUp)
        // The spinner shows these plain code strings, and the chosen string is passed as-is to
        // signUpNew.
        val countryCodes = arrayOf("855", "852", "886")
        val mobileCodeSpinnerAdapter = ArrayAdapter(this, R.layout.spinner_item_mobile_code, countryCodes)
        mobileCodeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mobileCodeSpinner.adapter = mobileCodeSpinnerAdapter
        mobileCodeSpinner.onItemSelectedListener = onItemSelectedListener

        // Focus chain: name, email, spinner, phone, address, ID card, sign-up button. The name
        // field has no previous view, so D-pad up there is consumed but moves nothing.
        setKeyListeners(editTextName, editTextEmail, null)
        setKeyListeners(editTextEmail, mobileCodeSpinner, editTextName)
        // Only the spinner and phone field are marked horizontal, so left and right move focus
        // between neighbours only on these two views.
        setKeyListeners(mobileCodeSpinner, editTextPhone, editTextEmail, true)
        setKeyListeners(editTextPhone, editTextAddress, mobileCodeSpinner, true)
        setKeyListeners(editTextAddress, editTextIdCard, editTextPhone)
        setKeyListeners(editTextIdCard, buttonSignUp, editTextAddress)

        buttonSignUp.setOnClickListener {
            // The checks run top to bottom and stop at the first failure. For example, an empty
            // email with phone "123" passes the email check, and an empty email is never run
            // through isValidEmail.
            if (editTextName.text.toString().isEmpty()) {
                Toast.makeText(this, "Name is required", Toast.LENGTH_SHORT).show()
            } else if (editTextEmail.text.toString().isEmpty() && editTextPhone.text.toString().isEmpty()) {
                Toast.makeText(this, "Email or Phone number is required", Toast.LENGTH_SHORT).show()
            } else if (editTextEmail.text.toString().isNotEmpty() && !isValidEmail(editTextEmail.text.toString())) {
                Toast.makeText(this, "Please enter valid email", Toast.LENGTH_SHORT).show()
            } else if (editTextEmail.text.toString().isEmpty() && editTextPhone.text.toString().isEmpty()) {
                Toast.makeText(this, "Phone number is required ", Toast.LENGTH_SHORT).show()
            } else {
                callSignUpAPI()
            }
        }
    }

    private val onItemSelectedListener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stores the chosen item's text, for example "852" when position is 1.
                selectedMobileCode = adapterView?.getItemAtPosition(position).toString()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

    override fun onSelectedTunnelChanged(
        oldTunnel: ObservableTunnel?,
        newTunnel: ObservableTunnel?
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun doAfterGotWGPermission() {
        TODO("Not yet implemented")
    }

    private fun callSignUpAPI() {
        aaaServer = AAAServer("", 0, "")
        // Starts on the IO dispatcher so the network call stays off the main thread. Each view or
        // toast change switches to Dispatchers.Main first.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // Hides the button while the request runs. Only the failure branch shows it again.
                buttonSignUp.visibility = View.GONE
                Toast.makeText(baseContext, "Creating Account", Toast.LENGTH_SHORT).show()
            }
            val response = aaaServer.signUpNew(
                editTextName.text.toString(),
                editTextEmail.text.toString(),
                selectedMobileCode,
                editTextPhone.text.toString(),
                editTextAddress.text.toString(),
                editTextIdCard.text.toString()
            )!!

            // Success is decided only by whether the response text contains "email". Any other
            // response takes the failure branch.
            if (response.contains("email")) {
                withContext(Dispatchers.Main) {
                    // The lambda runs from the dialog, so login opens after the user dismisses it,
                    // not right after the response.
                    DialogUtils.showAccountCreateSuccessDialog(this@TVRegistationActivity
                    ) {
                        val intent =
                            Intent(this@TVRegistationActivity, TVLoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    buttonSignUp.visibility = View.VISIBLE
                    Toast.makeText(baseContext, "Account Create Fail", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun areFieldsEmpty(): Boolean {
        val requiredFields = listOf(editTextName, editTextEmail, editTextPhone, editTextAddress, editTextIdCard)
        // Returns true if at least one of the five text fields has no characters.
        return requiredFields.any { it.text.isEmpty() }
    }

    fun isValidEmail(email: String): Boolean {
        val emailRegex = Regex("^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})")
        return emailRegex.matches(email)
    }

    private fun setKeyListeners(
        currentView: View,
        nextView: View,
        previousView: View?,
        isHorizontal: Boolean = false
    ) {
        // Only ACTION_DOWN events are handled. Key-up events return false and pass on to the view.
        currentView.setOnKeyListener { _, keyCode, event ->
            var handled = false
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        nextView.requestFocus()
                        handled = true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        nextView.requestFocus()
                        handled = true
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        previousView?.requestFocus()
                        handled = true
                    }
                    // Left and right are consumed even when isHorizontal is false, so on vertical
                    // views these keys do nothing instead of the default focus search.
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (isHorizontal) previousView?.requestFocus()
                        handled = true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (isHorizontal) nextView.requestFocus()
                        handled = true
                    }
                }
            }
            handled
        }
    }

    private fun returnToLogin() {
        val intent = Intent(this, TVLoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun darkStatusBar() {
        // All window colouring is skipped when UiMode().isTelevision() returns true.
        if (!UiMode().isTelevision()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M = 23
                val decor = window.decorView

                // Class to manage status bar icons
                val wic = WindowInsetsControllerCompat(window, decor)

                // Light icons on the dark status bar
                wic.isAppearanceLightStatusBars = false
                // Set status bar color
                window.statusBarColor = Color.BLACK
                window.navigationBarColor = Color.BLACK
            } else {
                // Pre-Marshmallow devices only get the status bar color
                window.statusBarColor = Color.BLACK
            }
        }
    }
}
