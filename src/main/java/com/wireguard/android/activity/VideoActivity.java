/*
 * Shows a web page whose address comes from the AAA server, once WireGuard tunnels are up.
 * onResume loads the tunnels and, when the list is non-empty, asks for the WireGuard permission.
 * doAfterGotWGPermission switches all tunnels on; once one is UP or the list is empty, it runs
 * LoadDemoConfigTask, which fetches the demo config and loads its video page in the WebView. A
 * back press asks whether to quit; on Yes the tunnels are switched off and removed, and the screen
 * finishes once the list is empty.
 */
package com.wireguard.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.wireguard.android.AAAServer;
import com.wireguard.android.AppContext;
import com.wireguard.android.R;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.to.DemoConfigTO;

import java.util.Iterator;

public class VideoActivity extends BaseWGActivity {
    private static final String TAG = "VideoActivity";

    /**
     * Kept as fields because the No button dismisses alert, and the builder is made once and
     * reused for every back press.
     */
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_activity);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                self_handleOnBackPressed();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(callback);

        _init();
    }

    private void _init() {
        // JavaScript, DOM storage and playback without a user gesture are enabled for the video
        // page; images are not loaded automatically.
        WebView wv = findViewById(R.id.web_page);
        if (wv != null) {
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.getSettings().setLoadsImagesAutomatically(false);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setDomStorageEnabled(true);
            wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
            wv.getSettings().setAllowContentAccess(true);
            wv.setWebViewClient(new WebViewClient() {
                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                // Any TLS certificate error cancels that load instead of proceeding.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                // Both overloads load every link in this same WebView and return true, so no
                // outside app handles the link; the String overload is the one older WebView
                // versions call.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Log.d(TAG, "shouldOverrideUrlLoading...1: " + request.getUrl().toString());
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(TAG, "shouldOverrideUrlLoading...2");
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d(TAG, "onPageStarted...");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d(TAG, "onPageFinished..." + view.getProgress());
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Log.d(TAG, "onReceivedError..." + error.toString());
                }
            });
            wv.setWebChromeClient(new WebChromeClient());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume: it reloads the list when it is missing or empty, then waits for a
        // non-empty list before asking for the WireGuard permission.
        if (tunnels == null || tunnels.isEmpty()) {
            loadTunnels();
        }

        this.wgCheckForReady(new WGCall() {
            @Override
            public boolean isReady() {
                return tunnels != null && !tunnels.isEmpty();
            }

            @Override
            public void doAfterReady() {
                requestWGPermission();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        // Removes every pending callback and message on handler while the screen is paused; the
        // next onResume starts a new check.
        super.onPause();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean onSelectedTunnelChanged(ObservableTunnel oldTunnel, ObservableTunnel newTunnel) {
        return false;
    }

    /**
     * Switches every tunnel on, then treats the first tunnel found UP as ready; for example, three
     * tunnels with one UP is ready. A null or empty list also counts as ready, and doAfterReady
     * then loads the config only if the list is not null.
     */
    @Override
    protected void doAfterGotWGPermission() {
        toggleAllTunnels(true);
        WGCall wgCall = new WGCall() {
            @Override
            public boolean isReady() {
                if (tunnels == null || tunnels.isEmpty()) {
                    return true;
                }
                Iterator<ObservableTunnel> itr = tunnels.listIterator();
                while (itr.hasNext()) {
                    ObservableTunnel tunnel = itr.next();
                    if (tunnel.getState() == Tunnel.State.UP) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void doAfterReady() {
                if (tunnels != null) {
                    loadConfig();
                }
            }
        };
        this.wgCheckForReady(wgCall, 100);
    }

    private void loadConfig() {
        Log.d(TAG, "run config task");
        new LoadDemoConfigTask().execute();
    }

    /**
     * A missing WebView skips the load; wide viewport and overview mode are set again after
     * loadUrl, as in _init.
     */
    private void loadPage(String page) {
        WebView wv = findViewById(R.id.web_page);
        Log.d(TAG, "wv: " + wv + ", url: " + page);
        if (wv != null) {
            wv.loadUrl(page);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setLoadWithOverviewMode(true);
        }
    }

    /**
     * Fetches the demo config through AsyncTask and shows a progress dialog until doInBackground
     * returns.
     */
    private class LoadDemoConfigTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        boolean success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(VideoActivity.this, "Loading", "Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Reuses the AAAServer left in AppContext by the login, or creates one if it is still
            // null.
            if (AppContext.AAA_SERVER == null) {
                AppContext.AAA_SERVER = new AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT);
            }
            if (AppContext.AAA_SERVER != null) {
                Log.d(TAG, "call loadDemoConfig...");
                DemoConfigTO demoConfig = AppContext.AAA_SERVER.loadDemoConfig();
                Log.d(TAG, "demoConfig: " + demoConfig);
                if (demoConfig != null) {
                    Log.d(TAG, "demoConfig.getResult(): " + demoConfig.getResult());
                    // Only a result of 1 loads the page, and runOnUiThread is used because WebView
                    // calls belong on the main thread. Any other result, or a null config, leaves
                    // the WebView without a new load.
                    if (demoConfig.getResult() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(demoConfig.getVideoPage());
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "demoConfig is null");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
        }
    }

    /**
     * Clears everything pending on handler, then switches off and removes every tunnel. The
     * reloaded list must be empty before the screen finishes.
     */
    private void quit() {
        handler.removeCallbacksAndMessages(null);

        toggleAllTunnels(false);
        removeAllTunnels();

        WGCall wgCall = new WGCall() {
            @Override
            public boolean isReady() {
                if (tunnels == null || tunnels.isEmpty()) {
                    Log.d(TAG, "tunnels is empty");
                    return true;
                } else {
                    loadTunnels();
                    return false;
                }
            }

            @Override
            public void doAfterReady() {
                finish();
            }
        };
        this.wgCheckForReady(wgCall, 500);
    }

    private void self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...");

        // The builder is reused, but the message and buttons are set again each time, and a new
        // alert is created on every back press.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        alert = builder.setMessage("Quit?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                quit();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.dismiss();
            }
        }).create();
        alert.show();
    }
}
