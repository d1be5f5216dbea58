/*
 * Entry screen that asks for the camera permission and then the WireGuard permission before moving
 * on to LoginActivity. checkPermission requests CAMERA. onRequestPermissionsResult then continues
 * through handlePermissionPassed, asks again, or closes the screen. doAfterGotWGPermission opens
 * the login screen.
 */
package com.wireguard.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.wireguard.android.R;
import com.wireguard.android.model.ObservableTunnel;

public class SplashActivity extends BaseWGActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash_activity);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                self_handleOnBackPressed();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(callback);

        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onSelectedTunnelChanged(ObservableTunnel oldTunnel, ObservableTunnel newTunnel) {
        return false;
    }

    /**
     * Opens the login screen; startOtherActivity finishes this screen, so back does not return to
     * it.
     */
    @Override
    protected void doAfterGotWGPermission() {
        this.startOtherActivity();
    }

    /**
     * Permissions requested at start; an empty array skips the request and goes straight to the
     * WireGuard permission.
     */
    private final static String[] PERMISSION = new String[] {
            Manifest.permission.CAMERA
    };

    /**
     * Request code that matches these results in onRequestPermissionsResult.
     */
    private final static int PERMISSION_REQUEST_CODE = 1000;

    private void checkPermission() {
        Log.d(TAG, "checkPermission...");
        // Runtime permissions exist only from API 23 (M); below that, this method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (PERMISSION.length > 0) {
                Log.d(TAG, "requestPermissions...");
                requestPermissions(PERMISSION, PERMISSION_REQUEST_CODE);
            } else {
                handlePermissionPassed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are passed on to the base class.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            int i = 0;
            for (; i < permissions.length; i++) {
                // i reaches permissions.length only if every permission was granted. The first
                // denial stops the scan and asks again, so the flow does not go on until the
                // permission is granted; a denial the system will not ask again closes the screen.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Not granted: " + permissions[i]);
                    break;
                }
            }
            // An empty result, which Android delivers when the request is interrupted, is a
            // cancellation: nothing goes on.
            if (permissions.length == 0) {
                return;
            }
            // Example: with CAMERA granted, i ends at 1, which equals permissions.length, so the
            // flow continues to the WireGuard permission.
            if (i == permissions.length) {
                handlePermissionPassed();
            } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                checkPermission();
            } else {
                Toast.makeText(this, "Camera permission is required", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Permissions are settled, so the WireGuard permission request comes next.
     */
    private void handlePermissionPassed() {
        Log.d(TAG, "handlePermissionPassed...");
        requestWGPermission();
    }

    private void startOtherActivity() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...");
        finish();
    }
}
