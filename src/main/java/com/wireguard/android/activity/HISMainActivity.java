/*
 * Drives a test screen that works on WireGuard tunnels and on a web page through buttons. It
 * copies the config of the tunnel named "wg" into a new tunnel named by target_tunnel_name, can
 * delete, start or stop that tunnel, and loads url into a WebView with a five-second limit.
 * Tunnels are fetched in onResume into the shared tunnels list, and each tunnel action searches
 * that list by name, so those buttons do nothing until the list has arrived. Every TunnelManager
 * or tunnel call is a Kotlin suspend function driven from Java by an anonymous Continuation, whose
 * resumeWith reports the outcome through showMsg. The page load shares handler and cancel_load
 * with the WebViewClient, so a load that timed out never reports success.
 */
package com.wireguard.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.wireguard.android.Application;
import com.wireguard.android.R;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.databinding.ObservableSortedKeyedArrayList;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.model.TunnelManager;
import com.wireguard.config.Config;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;
import com.wireguard.crypto.KeyPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

public class HISMainActivity extends BaseActivity {
    private static final String TAG = "HISMainActivity";
    /**
     * Target of delete, start and stop, and also the name given to the tunnel that copyTunnel
     * creates, so the copy button produces the very tunnel the other buttons act on.
     */
    private String target_tunnel_name = "dup";
    /**
     * Address the load_page button opens in the WebView.
     */
    private String url = "http://10.168.168.101";
    /**
     * Null until handleLoadTunnels receives a List; every tunnel action returns without effect
     * while it is null, and onResume fetches only while it is still null.
     */
    private List<ObservableTunnel> tunnels;
    /**
     * Bound to the main looper; it holds only the pending page-load timeout, which loadPage clears
     * before posting a new one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the load timeout and cleared at the start of each loadPage; onPageFinished reports
     * "Loaded" only while it is false.
     */
    private boolean cancel_load;
    private TunnelManager tunnelManager;
    private CoroutineScope coroutineScope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_main_activity);

        // Both are taken from the application so that the continuations below can return the
        // shared scope's context from getContext.
        tunnelManager = Application.Companion.getTunnelManager();
        coroutineScope = Application.Companion.getCoroutineScope();
        Log.d(TAG, "tunnelManager: " + tunnelManager);
        Log.d(TAG, "coroutineScope: " + coroutineScope);

        // Registered as enabled (true), so back always goes through self_handleOnBackPressed,
        // which finishes the activity.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                self_handleOnBackPressed();
            }
        });

        _init();
    }

    /**
     * Wires each button to its action by id; every lookup is null-checked, so a layout lacking a
     * view simply leaves that action out.
     */
    private void _init() {
        Button btn;

        btn = findViewById(R.id.cpy_tunnel);
        if(btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Copies from the tunnel named "wg"; the copy is created under
                    // target_tunnel_name.
                    copyTunnel("wg");
                }
            });
        }

        btn = findViewById(R.id.del_tunnel);
        if(btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    removeTunnel(target_tunnel_name);
                }
            });
        }

        btn = findViewById(R.id.add_tunnel);
        if(btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                // The add_tunnel listener has an empty body, so tapping it does nothing.
                public void onClick(View v) {
                }
            });
        }

        btn = findViewById(R.id.start_tunnel);
        if(btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    trigger_tunnel(target_tunnel_name, true);
                }
            });
        }

        btn = findViewById(R.id.stop_tunnel);
        if(btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    trigger_tunnel(target_tunnel_name, false);
                }
            });
        }
        btn = findViewById(R.id.load_page);
        if(btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadPage(url);
                }
            });
        }

        // JavaScript and DOM storage are on, images are not fetched automatically, and pages are
        // laid out to a wide viewport and zoomed out to fit the screen.
        WebView wv = findViewById(R.id.web_page);
        if(wv != null) {
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.getSettings().setLoadsImagesAutomatically(false);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setDomStorageEnabled(true);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Log.d(TAG, "shouldOverrideUrlLoading...1: " + request.getUrl().toString());
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                @SuppressWarnings("deprecation")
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

                    // Progress 100 rules out a partial finish, and cancel_load rules out a load
                    // that the five-second timeout has already given up on, even if that load
                    // completes later.
                    if(cancel_load == false && view.getProgress() == 100)
                        showMsg("Loaded");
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
            // Only logs progress; the timeout in loadPage reads getProgress directly rather than
            // relying on these callbacks.
            wv.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    Log.d(TAG, "onProgressChanged: " + newProgress);
                }
            });
        }

        TextView tv;
        tv = findViewById(R.id.msg);
        if(tv != null) {
            // Makes the message log scrollable, which showMsg uses to scroll to the newest line.
            tv.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    private void self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume..." + tunnels);
        // Tunnels are fetched once per activity instance; returning to the activity after they
        // have loaded does not fetch them again.
        if(tunnels == null) {
            loadTunnels();
        }
    }

    private void loadTunnels() {
        // getTunnels is a suspend function called from Java: it either returns the list at once or
        // returns a suspension marker and calls resumeWith later. Both paths go through
        // handleLoadTunnels, which ignores anything that is not a List, so the marker is dropped
        // and the list is taken from whichever path delivers it.
        Object t = tunnelManager.getTunnels(new Continuation<ObservableSortedKeyedArrayList<String, ObservableTunnel>>() {
            @Override
            public CoroutineContext getContext() {
                Log.d(TAG, "getContext...");
                // Continuations resume in the application scope's context, which need not be the
                // main thread; that is why showMsg posts its work to the UI thread.
                return coroutineScope.getCoroutineContext();
            }
            @Override
            public void resumeWith(Object o) {
                Log.d(TAG, "resumeWith..." + o);
                handleLoadTunnels(o);
            }
        });
        handleLoadTunnels(t);
        Log.d(TAG, "loadTunnels: " + t);
    }

    private void handleLoadTunnels(Object o)
    {
        // A failed load arrives as Result.Failure, which is not a List, so tunnels stays null and
        // the next onResume tries again.
        if(o instanceof List) {
            tunnels = ((List<ObservableTunnel>)o);
            Log.d(TAG, "# of tunnels: " + tunnels.size());
            showMsg("Tunnels loaded, total: " + tunnels.size());
        }
    }

    /**
     * Finds the first tunnel whose name equals target_name, logging each name with its index, and
     * starts its deletion. Returns true when no such tunnel was found or the list is not loaded,
     * and false when a delete was started; the outcome of the delete is reported only through
     * showMsg.
     */
    private boolean removeTunnel(String target_name) {
        ObservableTunnel t = null;

        if(tunnels != null) {
            int i = 0;

            for (Iterator iter = tunnels.listIterator(); iter.hasNext(); ) {
                ObservableTunnel cur = (ObservableTunnel)iter.next();
                Log.d(TAG, i + ", tunnel: " + cur.getName());
                if(cur.getName().equals(target_name)) {
                    t = cur;
                    break;
                }
                i++;
            }
        }

        if(t != null) {
            try {
                // A failed delete arrives in resumeWith as a Result.Failure and is shown as such.
                tunnelManager.delete(t, new Continuation<Unit>() {
                    @Override
                    public CoroutineContext getContext() {
                        return coroutineScope.getCoroutineContext();
                    }
                    @Override
                    public void resumeWith(Object o) {
                        Log.d(TAG, "Deleted: " + o);
                        if (o instanceof Result.Failure)
                            showMsg("Failed to delete tunnel: " + target_name);
                        else
                            showMsg(target_name + " is deleted");
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while starting the delete land here; they are logged and
                // no message is shown.
                e.printStackTrace();
            }
        }
        return t == null;
    }

    /**
     * Unlike removeTunnel and trigger_tunnel, this loop does not stop at a match, so every tunnel
     * named target_name is copied.
     */
    private void copyTunnel(String target_name) {

        if(tunnels != null) {
            for (Iterator iter = tunnels.listIterator(); iter.hasNext(); ) {
                ObservableTunnel t = (ObservableTunnel)iter.next();

                Log.d(TAG, "tunnel: " + t.getName());
                if(t.getName().equals(target_name)) {
                    // Uses the config the tunnel already holds when present; otherwise the config
                    // is loaded asynchronously and copied when the continuation resumes.
                    Config cfg = t.getConfig();
                    if(cfg != null) {
                        handleCopyConfig(cfg);
                    } else {
                        t.getConfigAsync(new Continuation<Config>() {
                            @Override
                            public CoroutineContext getContext() {
                                return coroutineScope.getCoroutineContext();
                            }

                            @Override
                            public void resumeWith(Object o) {
                                // Shown before the result is checked; handleCopyConfig then drops
                                // anything that is not a Config, so a failed load produces this
                                // message but no copy.
                                showMsg("Config loaded: " + t.getName());
                                handleCopyConfig(o);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Duplicates a loaded config and creates a tunnel from it under target_tunnel_name; a
     * Result.Failure or any other non-Config value is ignored without a message.
     */
    private void handleCopyConfig(Object o)
    {
        if(o instanceof Config) {
            Config cfg = duplicateConfig((Config)o);
            if(cfg != null) {
                showMsg("Config is duplicated ");
                addTunnel(cfg, target_tunnel_name);
            } else
                showMsg("Duplicated config is null ");
        }
    }

    /**
     * Logs each tunnel's name and config fields. A tunnel whose config is not loaded yet is
     * fetched asynchronously, and what gets logged in that case is the copy built by
     * duplicateConfig.
     */
    private void printAllTunnels() {

        if(tunnels != null) {
            for (Iterator iter = tunnels.listIterator(); iter.hasNext(); ) {
                ObservableTunnel t = (ObservableTunnel)iter.next();

                Log.d(TAG, "tunnel: " + t.getName());
                Config cfg = t.getConfig();
                if(cfg != null) {
                    printConfig(cfg);
                } else {
                    Log.d(TAG, "config is null");
                    t.getConfigAsync(new Continuation<Config>() {
                        @Override
                        public CoroutineContext getContext() {
                            return coroutineScope.getCoroutineContext();
                        }

                        @Override
                        public void resumeWith(Object o) {
                            if(o != null) {
                                Config cfg = duplicateConfig((Config)o);
                                if(cfg != null)
                                    printConfig(cfg);
                            } else {
                                Log.d(TAG, "result is null");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts creating a tunnel named tunnel_name from cfg and reports the outcome through showMsg.
     */
    private void addTunnel(Config cfg, String tunnel_name) {
        try {
		// A failed creation (a Result.Failure) and a synchronous exception both produce the failure
		// message.
		tunnelManager.create(tunnel_name, cfg, new Continuation<ObservableTunnel>() {
			@Override
			public CoroutineContext getContext() {
                                return coroutineScope.getCoroutineContext();
			}

			@Override
			public void resumeWith(Object o) {
				// The "1" and "2" prefixes tell apart whether resumeWith received the tunnel
				// object itself or some other value that was not a failure.
				if(o instanceof ObservableTunnel) {
					ObservableTunnel t = (ObservableTunnel)o;
					Log.d(TAG, "added: " + t.getName());
					showMsg("1 tunnel: " + t.getName() + " is added");
				} else if(o instanceof Result.Failure) {
					showMsg("Failed to create tunnel: " + tunnel_name);
				} else
					showMsg("2 tunnel: " + tunnel_name + " is added");
			}
		});
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("Failed to create tunnel: " + tunnel_name);
	}
    }

    /**
     * Logs the interface fields, the interface public key in Base64, and for each peer its public
     * key, allowed IPs and, when an endpoint is set, its host:port; the private key is not logged.
     */
    private void printConfig(Config cfg) {
        if(cfg != null) {
            Log.d(TAG, "interface: " + cfg.getInterface().getAddresses());
            Log.d(TAG, "interface: " + cfg.getInterface().getListenPort());
            Log.d(TAG, "interface: " + cfg.getInterface().getMtu());
            Log.d(TAG, "interface: " + cfg.getInterface().getIncludedApplications());
            Log.d(TAG, "interface: " + cfg.getInterface().getExcludedApplications());
            Log.d(TAG, "interface: " + cfg.getInterface().getKeyPair().getPublicKey().toBase64());
            Log.d(TAG, "interface: " + cfg.getInterface().getDnsSearchDomains());
            Log.d(TAG, "interface: " + cfg.getInterface().getDnsServers());

            List<Peer> peers = cfg.getPeers();
            if(peers != null) {
                for (Iterator piter = peers.listIterator(); piter.hasNext(); ) {
                    Peer p = (Peer)piter.next();
                    Log.d(TAG, "peer: " + p.getPublicKey().toBase64());
                    Log.d(TAG, "peer: " + p.getAllowedIps());
                    if(p.getEndpoint().isPresent()) {
                        Log.d(TAG, "peer: " + p.getEndpoint().get().getHost() + ":" + p.getEndpoint().get().getPort());
                    }
                }
            }
        }
    }

    /**
     * Builds a new Config whose interface keeps only the addresses, MTU, listen port and a key
     * pair rebuilt from the same private key, with the same Peer objects added to a new list. DNS
     * servers, search domains and included or excluded applications are not carried over. Returns
     * null when building the interface throws.
     */
    private Config duplicateConfig(Config cfg) {
        Collection<InetNetwork> c_address = new ArrayList<InetNetwork>();
        // An absent MTU or listen port is passed to the builder as 0.
        int port = 0, mtu = 0;
        KeyPair key_pair = null;
        Interface iface = null;
        Config dup = null;

        if(cfg != null) {
            if(cfg.getInterface().getMtu().isPresent())
                mtu = cfg.getInterface().getMtu().get();
            if(cfg.getInterface().getListenPort().isPresent())
                port = cfg.getInterface().getListenPort().get();
            // The public key is derived from the same private key, so the copy has the same keys
            // as the original.
            key_pair = new KeyPair(cfg.getInterface().getKeyPair().getPrivateKey());
            c_address.addAll(cfg.getInterface().getAddresses());
        }

        try {
            iface = new Interface.Builder()
                .setMtu(mtu)
                .setKeyPair(key_pair)
                .setListenPort(port)
                .addAddresses(c_address)
                .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<Peer> peers = new ArrayList<Peer>();
        if(cfg != null)
            peers.addAll(cfg.getPeers());
        // Without an interface no Config is built and null is returned, which handleCopyConfig
        // reports as "Duplicated config is null".
        if(iface != null)
            dup = new Config.Builder().addPeers(peers).setInterface(iface).build();
        return dup;
    }

    @Override
    protected boolean onSelectedTunnelChanged(ObservableTunnel oldTunnel, ObservableTunnel newTunnel) {
        // Returns true after logging both names; the activity takes no other action on a selection
        // change.
        Log.d(TAG, "onSelectedTunnelChanged: " + oldTunnel.getName() + " to " + newTunnel.getName());
        return true;
    }

    /**
     * Appends msg as a new line to the message view and scrolls so the newest line stays visible.
     * The work is posted with runOnUiThread because this method is called from continuations as
     * well as from UI callbacks.
     */
    private void showMsg(String msg) {
        TextView tv = findViewById(R.id.msg);
        if(tv != null) {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    tv.append(msg + "\r\n");
                    if(tv.getLayout() != null) {
                        // getLineTop(getLineCount()) is the bottom of the last line, which is the
                        // full height of the text. For example, 600 px of text in a 400 px view
                        // gives a scroll of 200, so the last line sits at the bottom of the view.
                        int scrollAmount = tv.getLayout().getLineTop(tv.getLineCount()) - tv.getHeight();
                        // if there is no need to scroll, scrollAmount will be <=0
                        if (scrollAmount > 0)
                            tv.scrollTo(0, scrollAmount);
                        else
                            tv.scrollTo(0, 0);
                    }
                }
            });
        }
    }

    /**
     * Moves the first tunnel named target_name up or down, and the loop stops at that match. A
     * tunnel already in the requested state gets a message instead of a state change.
     */
    private void trigger_tunnel(String target_name, boolean up) {
        
        if(tunnels != null) {
            for (Iterator iter = tunnels.listIterator(); iter.hasNext(); ) {
                ObservableTunnel t = (ObservableTunnel)iter.next();

                Log.d(TAG, "tunnel: " + t.getName());
                if(t.getName().equals(target_name)) {
                    if(up) {
                        if(t.getState() == Tunnel.State.UP) {
                            showMsg("Already up");
                        } else {
                            t.setStateAsync(Tunnel.State.UP, new Continuation<Tunnel.State>() {
                                @Override
                                public CoroutineContext getContext() {
                                    return coroutineScope.getCoroutineContext();
                                }

                                @Override
                                public void resumeWith(Object result) {
                                    // A Result.Failure carries the exception whose message is
                                    // shown; on success the continuation receives the new
                                    // Tunnel.State itself, which is shown after "Tunnel is ".
                                    showMsg(result instanceof Result.Failure ? "Failed to change tunnel state: "
                                            + ((Result.Failure)result).exception.getMessage() : "Tunnel is " + result);
                                }
                            });
                        }
                    } else {
                        if(t.getState() == Tunnel.State.DOWN) {
                            showMsg("Already down");
                        } else {
                            t.setStateAsync(Tunnel.State.DOWN, new Continuation<Tunnel.State>() {
                                @Override
                                public CoroutineContext getContext() {
                                    return coroutineScope.getCoroutineContext();
                                }

                                @Override
                                public void resumeWith(Object result) {
                                    showMsg(result instanceof Result.Failure ? "Failed to change tunnel state: "
                                            + ((Result.Failure)result).exception.getMessage() : "Tunnel is " + result);
                                }
                            });
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Starts a fresh load of url and arms a five-second timeout; clearing the handler first means
     * only the newest load's timeout can fire.
     */
    private void loadPage(String url) {
        WebView wv = findViewById(R.id.web_page);

        cancel_load = false;
        handler.removeCallbacksAndMessages(null);
        if(wv != null) {
            showMsg("Loading " + url);
            // Stopping, clearing and loading about:blank first removes the previous page, so it is
            // not shown while the new one loads.
            wv.stopLoading();
            wv.clearView();
            wv.loadUrl("about:blank");
            wv.loadUrl(url);

            WebSettings webSettings = wv.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // Give up on the page if it has not finished loading after 5 seconds
            handler.postDelayed(new Runnable() {
                public void run() {
                    cancel_load = true;
                    // Progress below 100 at the deadline counts as a failed load, which is then
                    // stopped. cancel_load is set in either case, so a page that completes later
                    // will not print "Loaded".
                    if(wv.getProgress() < 100) {
                        Log.d(TAG, "Stop load page");
                        wv.stopLoading();
                        showMsg("Stop load page");
                    }
                }
            },  5000);
        }
    }
}
