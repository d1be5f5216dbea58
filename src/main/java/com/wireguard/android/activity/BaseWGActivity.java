/*
 * Wires WireGuard tunnel management into an activity. On creation it takes the shared tunnel
 * manager and coroutine scope from the application; subclasses then call requestWGPermission,
 * loadTunnels and the add, remove and toggle helpers. Kotlin suspend functions are called from
 * Java by passing a hand-written Continuation. Each call may return its value at once, or return a
 * suspension marker and later deliver the outcome to resumeWith, so several call sites handle both
 * paths. Readiness that comes later, such as the backend or a subclass condition, is awaited by
 * re-posting checks on a main-looper handler, and the helpers that read tunnels do nothing while
 * it is null.
 */
package com.wireguard.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wireguard.android.Application;
import com.wireguard.android.R;
import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.BackendException;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.databinding.ObservableSortedKeyedArrayList;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.model.TunnelManager;
import com.wireguard.config.Config;

import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

/**
 * Subclasses must implement doAfterGotWGPermission. It runs once VPN permission is known to be
 * held, either straight away or after the system consent screen returns RESULT_OK.
 */
public abstract class BaseWGActivity extends BaseActivity {

    private static final String TAG = "BaseWGActivity";

    /**
     * Bound to the main looper, so the delayed retries posted by _requestWGPermission and
     * wgCheckForReady run on the UI thread. Calling removeCallbacksAndMessages(null) on it cancels
     * all of those pending retries at once.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the backend lookup in requestWGPermission completes; _requestWGPermission polls
     * this field to know when it may ask for permission.
     */
    protected Backend backend;
    protected TunnelManager tunnelManager;
    protected CoroutineScope coroutineScope;
    /**
     * Set only by handleLoadTunnels, and stays null until loadTunnels obtains a list from the
     * tunnel manager.
     */
    public List<ObservableTunnel> tunnels;

    /**
     * Registered in a field initializer because AndroidX accepts result registrations only before
     * the activity is started. The callback hands the consent screen's outcome to
     * handlePermissionActivityResult.
     */
    protected ActivityResultLauncher<Intent> permissionActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handlePermissionActivityResult(result);
                }
            });

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    protected void turnOnStrictMode() {

    }

    /**
     * Empty hook that onCreate calls before super.onCreate, so an override runs before the base
     * activity sets itself up.
     */
    protected void permitAll() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        permitAll();
        super.onCreate(savedInstanceState);
        // Both come from the application companion, so every activity built on this class shares
        // one manager and one scope. They must be set here before any helper below is used.
        tunnelManager = Application.Companion.getTunnelManager();
        coroutineScope = Application.Companion.getCoroutineScope();
    }

    /**
     * 获取backend, 然后请求VPN权限.
     */
    protected void requestWGPermission() {
        // getBackend is a suspend function. Its return value is either the Backend itself, when it
        // is already available, or a suspension marker; in the second case the backend arrives
        // later through resumeWith.
        Object result = Application.Companion.getBackend(new Continuation<Backend>() {
            @NonNull
            @Override
            public CoroutineContext getContext() {
                // Resumption follows the shared scope's context, so resumeWith may run on a thread
                // other than the main one.
                return coroutineScope.getCoroutineContext();
            }

            @Override
            public void resumeWith(@NonNull Object o) {
                Log.e("base", "resumeWith backend object" + o.toString());
                // On success the result reaches resumeWith as the bare value; on failure it is a
                // Result.Failure, which stops the polling below and is shown to the user.
                if (o instanceof Backend) {
                    backend = (Backend) o;
                } else if (o instanceof Result.Failure) {
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(BaseWGActivity.this, "Failed to start the VPN backend", Toast.LENGTH_LONG).show();
                }
            }
        });
        Log.e("base", "backend object" + result.toString());
        // The immediate value is kept only when it is a Backend. The suspension marker falls
        // through, and the field stays null until resumeWith sets it.
        if (result instanceof Backend) {
            backend = (Backend) result;
        }
        // Called on both paths. If the backend is still null, it starts a polling loop instead of
        // blocking the UI thread.
        _requestWGPermission();
    }

    /**
     * Receives the result of the system VPN consent activity launched by _requestWGPermission.
     */
    private void handlePermissionActivityResult(ActivityResult result) {
        Log.d(TAG, "handlePermissionActivityResult: " + result);
        // Any result other than RESULT_OK, including the user cancelling the dialog, is treated as
        // a refusal and only shows a toast.
        if (result.getResultCode() == Activity.RESULT_OK) {
            doAfterGotWGPermission();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseWGActivity.this, R.string.vpn_not_authorized_error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    protected abstract void doAfterGotWGPermission();

    /**
     * 请求通过wireguard创建网络的权限, 需要异步等待backend就绪.
     */
    private void _requestWGPermission() {
        // Retries every 500 ms on the main looper until the backend arrives or its creation fails.
        if (this.backend == null) {
            // Example: if the backend takes 1.2 s, checks run at 0, 500, 1000 and 1500 ms, and the
            // permission flow starts at the fourth check.
            Log.d(TAG, "_requestWGPermission: 1");
            // backend尚未就绪, 稍后重试.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _requestWGPermission();
                }
            }, 500);
        } else {
            Log.d(TAG, "_requestWGPermission: 2");
            // VpnService.prepare returns a consent Intent when this app is not yet the approved
            // VPN app. It returns null when permission is already held, and the subclass callback
            // then runs directly without any dialog.
            Intent vpnPreparationIntent = GoBackend.VpnService.prepare(BaseWGActivity.this);
            if (vpnPreparationIntent != null) {
                permissionActivityResultLauncher.launch(vpnPreparationIntent);
            } else {
                Log.d(TAG, "_requestWGPermission: 3");
                doAfterGotWGPermission();
            }
        }
    }

    /**
     * Starts a delete for every tunnel in the list without waiting. Each deletion completes
     * asynchronously, and its outcome is only logged.
     */
    protected void removeAllTunnels() {
        if (this.tunnels != null) {
            Iterator<ObservableTunnel> iterator = this.tunnels.listIterator();
            while (iterator.hasNext()) {
                ObservableTunnel tunnel = iterator.next();
                // delete is a suspend call whose immediate return value is ignored, so completion
                // is visible only through the log in resumeWith.
                tunnelManager.delete(tunnel, new Continuation<Unit>() {
                    @NonNull
                    @Override
                    public CoroutineContext getContext() {
                        return coroutineScope.getCoroutineContext();
                    }

                    @Override
                    public void resumeWith(@NonNull Object o) {
                        Log.d(TAG, "Deleted: " + o);
                    }
                });
            }
        }
    }

    /**
     * Looks for the first tunnel whose name equals name exactly (case-sensitive) and starts its
     * asynchronous deletion. With a null list or no matching name, nothing is deleted.
     */
    protected boolean removeTunnel(String name) {
        ObservableTunnel tunnel = null;
        if (this.tunnels != null) {
            Iterator<ObservableTunnel> iterator = this.tunnels.listIterator();
            int i = 0;
            while (iterator.hasNext()) {
                tunnel = iterator.next();
                Log.d(TAG, i + ", tunnel: " + tunnel.getName());
                // A tunnel that does not match is cleared, so after the loop tunnel holds either
                // the match or null. The counter i only numbers the log lines.
                if (tunnel.getName().equals(name)) {
                    break;
                } else {
                    i++;
                    tunnel = null;
                }
            }
        }
        if (tunnel != null) {
            // The catch covers only exceptions thrown while starting the delete, not a deletion
            // that fails later.
            try {
                tunnelManager.delete(tunnel, new Continuation<Unit>() {
                    @NonNull
                    @Override
                    public CoroutineContext getContext() {
                        return coroutineScope.getCoroutineContext();
                    }

                    @Override
                    public void resumeWith(@NonNull Object o) {
                        Log.d(TAG, "Deleted: " + o);
                    }
                });
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
        return tunnel == null;
    }

    /**
     * Asks the manager for its tunnel list and stores it through handleLoadTunnels, which is
     * called on both the immediate-return path and the resume path.
     */
    public void loadTunnels() {
        Log.d(TAG, "loadTunnels....");
        Object o = tunnelManager.getTunnels(new Continuation<ObservableSortedKeyedArrayList<String, ObservableTunnel>>() {
                    @NonNull
                    @Override
                    public CoroutineContext getContext() {
                        Log.d(TAG, "getContext...");
                        return coroutineScope.getCoroutineContext();
                    }

                    @Override
                    public void resumeWith(@NonNull Object o) {
                        Log.d(TAG, "resumeWith..." + o);
                        handleLoadTunnels(o);
                    }
                }
        );
        // When getTunnels suspends, this value is the suspension marker. It is not a List, so it
        // is ignored and the list arrives later through resumeWith.
        handleLoadTunnels(o);
        Log.d(TAG, "loadTunnels: " + o);
    }

    /**
     * Only a List replaces tunnels. A Result.Failure or the suspension marker leaves the previous
     * value, possibly null, in place.
     */
    private void handleLoadTunnels(Object o) {
        Log.d(TAG, "handleLoadTunnels: " + o);
        if (o instanceof List) {
            this.tunnels = (List<ObservableTunnel>) o;
        }
    }

    /**
     * 添加一个wireguard tunnel.
     */
    protected void addTunnel(Config config, String name) {
        try {
            // Creation is asynchronous. The outer catch only sees exceptions thrown while starting
            // the call; a failed creation delivered to resumeWith is shown to the user.
            tunnelManager.create(name, config, new Continuation<ObservableTunnel>() {
                @NonNull
                @Override
                public CoroutineContext getContext() {
                    return coroutineScope.getCoroutineContext();
                }

                @Override
                public void resumeWith(@NonNull Object o) {
                    try {
                        if (o instanceof ObservableTunnel) {
                            Log.d(TAG, "added: " + ((ObservableTunnel) o).getName());
                        } else if (o instanceof Result.Failure) {
                            Toast.makeText(BaseWGActivity.this, "Failed to add tunnel, " + name, Toast.LENGTH_LONG).show();
                        }
                    } catch (java.lang.Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            Log.e(TAG, "tunnel creation error " + e.getLocalizedMessage());
        }
    }

    /**
     * Moves every tunnel in the list toward the requested state and skips those already in it.
     * Each change is started asynchronously, and the loop does not wait for one to finish before
     * starting the next.
     */
    protected void toggleAllTunnels(boolean up) {
        if (this.tunnels != null) {
            Log.d(TAG, "triggerAllTunnels.....");
            Iterator<ObservableTunnel> iterator = this.tunnels.listIterator();
            while (iterator.hasNext()) {
                ObservableTunnel tunnel = iterator.next();
                if (up) {
                    if (tunnel.getState() == Tunnel.State.UP) {
                        Log.d(TAG, tunnel.getName() + ", Already up");
                        continue;
                    }
                    Log.d(TAG, "up, interface: " + tunnel.getConfig().getInterface().getAddresses().toString());
                    Log.d(TAG, "up, pub_key: " + tunnel.getConfig().getInterface().getKeyPair().getPublicKey().toBase64());
                    Log.d(TAG, "up, peer: " + tunnel.getConfig().getPeers().size());
                    Log.d(TAG, "up, endpoint: " + tunnel.getConfig().getPeers().get(0).getEndpoint().toString());
                    Log.d(TAG, "up, allow_ip: " + tunnel.getConfig().getPeers().get(0).getAllowedIps());
                    Log.d(TAG, "up, pub_key: " + tunnel.getConfig().getPeers().get(0).getPublicKey().toBase64());
                    // On success resumeWith receives the new state, which is only logged; a
                    // Result.Failure is the only outcome that reaches the user.
                    tunnel.setStateAsync(Tunnel.State.UP, new Continuation<Tunnel.State>() {
                        @NonNull
                        @Override
                        public CoroutineContext getContext() {
                            return coroutineScope.getCoroutineContext();
                        }

                        @Override
                        public void resumeWith(@NonNull Object o) {
                            Log.d(TAG, tunnel.getName() + " is " + o);
                            if (o instanceof Result.Failure) {
                                Throwable e = ((Result.Failure) o).exception;
                                // Any BackendException is reported with the not-authorized message
                                // whatever its reason; the reason itself is only logged. Any other
                                // throwable gets a toast naming the tunnel.
                                if (e instanceof BackendException) {
                                    Log.d(TAG, "Exception, reason: " + ((BackendException) e).getReason().name());
                                    // The toast goes through runOnUiThread because this resumeWith
                                    // may run on a thread of the scope's dispatcher.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BaseWGActivity.this, R.string.vpn_not_authorized_error, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BaseWGActivity.this, "Failed to start tunnel, " + tunnel.getName(), Toast.LENGTH_LONG).show();
                                        }
                                    });

                                }
                            }
                        }
                    });

                } else {
                    if (tunnel.getState() == Tunnel.State.DOWN) {
                        Log.d(TAG, tunnel.getName() + ", Already down");
                        continue;
                    }
                    Log.d(TAG, "down, interface: " + tunnel.getConfig().getInterface().getAddresses().toString());
                    Log.d(TAG, "down, peer: " + tunnel.getConfig().getPeers().get(0).getEndpoint().toString());
                    // Failures when bringing a tunnel down are only logged, never shown to the
                    // user.
                    tunnel.setStateAsync(Tunnel.State.DOWN, new Continuation<Tunnel.State>() {
                        @NonNull
                        @Override
                        public CoroutineContext getContext() {
                            return coroutineScope.getCoroutineContext();
                        }

                        @Override
                        public void resumeWith(@NonNull Object o) {
                            Log.d(TAG, tunnel.getName() + " is " + o);
                        }
                    });
                }

            }
        }
    }

    /**
     * Changes the state of the first tunnel named name and then returns. It does nothing when the
     * list is null, when no name matches, or when that tunnel is already in the requested state.
     * The outcome of the state change is ignored.
     */
    protected void trigger_tunnel(String name, boolean up) {
        if (this.tunnels != null) {
            Iterator<ObservableTunnel> iterator = this.tunnels.listIterator();
            while (iterator.hasNext()) {
                ObservableTunnel tunnel = iterator.next();
                Log.d(TAG, "tunnel: " + tunnel.getName());
                if (tunnel.getName().equals(name)) {
                    if (up) {
                        if (tunnel.getState() == Tunnel.State.UP) {
                            return;
                        }
                        tunnel.setStateAsync(Tunnel.State.UP, new Continuation<Tunnel.State>() {
                            @NonNull
                            @Override
                            public CoroutineContext getContext() {
                                return coroutineScope.getCoroutineContext();
                            }

                            @Override
                            public void resumeWith(@NonNull Object o) {
                            }
                        });
                    } else {
                        if (tunnel.getState() == Tunnel.State.DOWN) {
                            return;
                        }
                        tunnel.setStateAsync(Tunnel.State.DOWN, new Continuation<Tunnel.State>() {
                            @NonNull
                            @Override
                            public CoroutineContext getContext() {
                                return coroutineScope.getCoroutineContext();
                            }

                            @Override
                            public void resumeWith(@NonNull Object o) {
                            }
                        });
                    }
                    // Stops at the first match, even if later tunnels share the same name.
                    return;
                }
            }
        }
    }

    /**
     * Runs call.doAfterReady once isReady returns true, re-checking every delayMillis on the main
     * looper; the first check happens at once on the calling thread. Example: with delayMillis 200
     * and readiness at 450 ms, checks run at 0, 200, 400 and 600 ms, and the action runs at 600
     * ms. A call that never becomes ready keeps re-posting until the handler's callbacks are
     * removed.
     */
    protected void wgCheckForReady(WGCall call, int delayMillis) {
        if (call.isReady()) {
            call.doAfterReady();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wgCheckForReady(call, delayMillis);
                }
            }, delayMillis);
        }
    }

    /**
     * Callback pair for wgCheckForReady. isReady may be polled many times, while doAfterReady runs
     * once for each wait that ends in readiness.
     */
    public interface WGCall {
        boolean isReady();

        void doAfterReady();
    }
}
