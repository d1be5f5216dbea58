/*
 * Logs a user in against the AAA server, turns the tunnel descriptions it returns into local
 * WireGuard tunnels, and then opens the video screen. A click on either button starts LoginTask,
 * which reads the name and password and calls the server's login. On a result of 1 the task
 * switches off and removes the existing tunnels. Once the tunnel list shows as empty,
 * doAfterRemoveAllTunnels builds a Config for each returned tunnel with createConfig and adds it.
 * A second readiness check compares the loaded count with the returned count, and
 * handleLoginResult then opens VideoActivity or shows a failure toast.
 */
package com.wireguard.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.wireguard.android.AAAServer;
import com.wireguard.android.AppContext;
import com.wireguard.android.R;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.to.LoginTO;
import com.wireguard.android.to.WGPeerTO;
import com.wireguard.android.to.WGTunnelTO;
import com.wireguard.config.Config;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginActivity extends BaseWGActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Only logs and returns false; this screen takes no action when the selected tunnel changes.
     */
    @Override
    protected boolean onSelectedTunnelChanged(ObservableTunnel oldTunnel, ObservableTunnel newTunnel) {
        Log.d(TAG, "onSelectedTunnelChanged...");
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_activity);

        // The callback is created enabled (true), so it receives every back press, and the screen
        // simply finishes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                self_handleOnBackPressed();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(callback);

        _init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads the list only when it has never been loaded; a non-null but empty list is left as
        // it is.
        if (tunnels == null) {
            loadTunnels();
        }
    }

    /**
     * Wires both the login and the test button to the same handleLogin; a view id missing from the
     * layout is skipped.
     */
    private void _init() {
        Button btn = findViewById(R.id.login);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleLogin();
                }
            });
        }
        btn = findViewById(R.id.test);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleLogin();
                }
            });
        }
    }

    /**
     * Builds a WireGuard Config from one server tunnel description. It returns null when tunnelTO
     * is null or when any key, address, interface setting or peer fails to parse, so one bad field
     * rejects the whole tunnel. A tunnelType of 2 reads the peer's getEndpoint and getAllAllowIPs;
     * any other value reads getEndPoint and getFormattedAllowIPs.
     */
    private Config createConfig(WGTunnelTO tunnelTO, int tunnelType) {
        Collection<InetNetwork> inetNetworks = new ArrayList<>();

        if (tunnelTO != null) {
            int mtu = tunnelTO.getMtu();
            int port = tunnelTO.getListenPort();

            KeyPair keyPair = null;
            try {
                // The interface key pair is built from the Base64 private key alone.
                keyPair = new KeyPair(Key.fromBase64(tunnelTO.getPriKey()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // getAddress is read without a null check, so it must be a list, though it may be
            // empty. Each entry is parsed as a network with an optional prefix length.
            for (int i = 0; i < tunnelTO.getAddress().size(); i ++) {
                try {
                    InetNetwork inetNetwork = InetNetwork.parse(tunnelTO.getAddress().get(i));
                    inetNetworks.add(inetNetwork);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            Interface iface;
            try {
                iface = new Interface.Builder()
                        .setMtu(mtu)
                        .setKeyPair(keyPair)
                        .setListenPort(port)
                        .addAddresses(inetNetworks)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // A null peer list yields a Config with no peers rather than a failure.
            ArrayList<Peer> peers = new ArrayList<>();
            if (tunnelTO.getPeers() != null) {
                for (int i = 0; i < tunnelTO.getPeers().size(); i ++) {
                    WGPeerTO peerTO = tunnelTO.getPeers().get(i);
                    try {
                        peers.add(
                                new Peer.Builder()
                                        .parsePublicKey(peerTO.getPubKey())
                                        .parseEndpoint(tunnelType == 2?peerTO.getEndpoint():peerTO.getEndPoint())
                                        .parseAllowedIPs(tunnelType==2?peerTO.getAllAllowIPs():peerTO.getFormattedAllowIPs())
                                        .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return new Config.Builder()
                    .addPeers(peers)
                    .setInterface(iface)
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Each click starts a new LoginTask, because an AsyncTask instance can be executed only once.
     */
    private void handleLogin() {
        new LoginTask().execute();
    }

    /**
     * Runs after the old tunnels are gone and adds one tunnel per server entry under the server's
     * name. An entry that fails to parse shows a toast and marks the login invalid, but later
     * entries are still added. Example: with three entries and one bad config, two tunnels are
     * added, and then handleLoginResult(false) runs.
     */
    private void doAfterRemoveAllTunnels(LoginTO loginTO, int tunnelType) {
        List<WGTunnelTO> rTunnels = loginTO.getTunnels();
        boolean valid = true;
        for (int i = 0; i < rTunnels.size(); i ++) {
            WGTunnelTO tunnelTO = rTunnels.get(i);
            Config config = createConfig(tunnelTO, tunnelType);
            if (config != null) {
                addTunnel(config, tunnelTO.getName());
            } else {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "Fail to parse config", Toast.LENGTH_LONG).show();
                    }
                });
                valid = false;
            }
        }

        // Reloads the list so that the readiness check below can compare its size with the
        // server's count.
        loadTunnels();
        if (valid) {
            this.wgCheckForReady(new WGCall() {
                @Override
                public boolean isReady() {
                    Log.d(TAG, "isReady..." + rTunnels.size() + ", " + tunnels.size());
                    // Ready only when the counts match exactly, for example 2 returned and 2
                    // loaded; an extra or a missing tunnel keeps isReady false.
                    if (rTunnels.size() == tunnels.size()) {
                        Log.d(TAG, "isReady...true");
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void doAfterReady() {
                    // An empty server list matches at zero straight away, so this branch reports
                    // that there are no tunnels instead of logging in.
                    if (rTunnels.isEmpty()) {
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "There is no any VPN tunnels", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // The handoff to handleLoginResult is posted on handler with a 500 ms
                        // delay instead of being called directly.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleLoginResult(true);
                            }
                        }, 500);
                    }
                }
            }, 500);
        } else {
            this.handleLoginResult(valid);
        }
    }

    /**
     * First clears every pending callback and message on handler, so no queued readiness check or
     * delayed post runs after this point. On success it opens VideoActivity and finishes, so
     * pressing back there does not return to this screen.
     */
    private void handleLoginResult(boolean success) {
        Log.d(TAG, "handleLoginResult....");
        this.handler.removeCallbacksAndMessages(null);
        if (success) {
            Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(LoginActivity.this, "Failed to login", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void doAfterGotWGPermission() {
        // Do nothing.
    }

    /**
     * Runs the server login through AsyncTask; onPreExecute and onPostExecute show and dismiss a
     * progress dialog around doInBackground. loginTO is kept in a field so the readiness callback
     * can later hand it to doAfterRemoveAllTunnels.
     */
    private class LoginTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        private boolean success;
        private LoginTO loginTO;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(LoginActivity.this, "Loading", "Please wait...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // If the name or the password is empty or missing, the server call is skipped without
            // any message, and the task returns null.
            EditText editText = findViewById(R.id.name);
            String nameValue = "";
            if (editText != null) {
                nameValue = editText.getText().toString();
            }
            editText = findViewById(R.id.password);
            String passwordValue = "";
            if (editText != null) {
                passwordValue = editText.getText().toString();
            }
            if (!nameValue.isEmpty() && !passwordValue.isEmpty()) {
                Log.d(TAG, "name: " + nameValue);
                Log.d(TAG, "password: <hidden>");
                // The AAAServer shared through AppContext is created on first use from the
                // configured domain, port and context. It is then reused by later logins and by
                // VideoActivity.
                if (AppContext.AAA_SERVER == null) {
                    AppContext.AAA_SERVER = new AAAServer(AppContext.AAA_DOMAIN,
                            AppContext.AAA_PORT,
                            AppContext.AAA_CONTEXT);
                }
                if (AppContext.AAA_SERVER != null) {
                    // Type 2 here must match the 2 passed to doAfterRemoveAllTunnels, which
                    // selects the endpoint and allowed-IP fields.
                    loginTO = AppContext.AAA_SERVER.login(nameValue, passwordValue, 2);
                    Log.d(TAG, "loginTO: " + loginTO);
                    // A result of 1 means success and -1 carries error messages. Anything else,
                    // including a null reply, shows "Unknown Error".
                    if (loginTO != null && loginTO.getResult() == 1) {
                        success = true;

                        // The old tunnels are switched off and removed before the new ones are
                        // added, so the new set replaces the old one.
                        toggleAllTunnels(false);
                        removeAllTunnels();

                        WGCall wgCall = new WGCall() {
                            @Override
                            public boolean isReady() {
                                // Each time isReady still finds tunnels it reloads the list, and
                                // it returns true only once the removal shows up as an empty list.
                                if (tunnels.isEmpty()) {
                                    Log.d(TAG, "tunnels is empty");
                                    return true;
                                } else {
                                    loadTunnels();
                                    return false;
                                }
                            }

                            @Override
                            public void doAfterReady() {
                                LoginActivity.this.doAfterRemoveAllTunnels(loginTO, 2);
                            }
                        };
                        LoginActivity.this.wgCheckForReady(wgCall, 500);
                    } else if (loginTO != null && loginTO.getResult() == -1) {
                        // Joins the messages, each followed by CRLF; for example, two messages
                        // give two lines. A null list gives an empty toast.
                        String errMessage = "";
                        if (loginTO.getErrMessage() != null) {
                            Log.d(TAG, "err: " + loginTO.getErrMessage());
                            for (int i = 0; i < loginTO.getErrMessage().size(); i ++) {
                                errMessage = errMessage + loginTO.getErrMessage().get(i) + "\r\n";
                            }
                        }
                        // A final copy is needed because the anonymous Runnable can capture only
                        // effectively final locals.
                        String finalErrMessage = errMessage;
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), finalErrMessage, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Unknown Error", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed as soon as doInBackground returns, while the readiness
            // checks started there may still be pending.
            progressDialog.dismiss();
        }
    }

    private void self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...");
        finish();
    }
}
