/*
 * Requires each screen to handle a change of selected tunnel, where either tunnel may be null, and
 * to return a boolean.
 */
package com.wireguard.android.activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.wireguard.android.model.ObservableTunnel;

/**
 * Base of every screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract boolean onSelectedTunnelChanged(@Nullable ObservableTunnel oldTunnel,
                                                       @Nullable ObservableTunnel newTunnel);
}
