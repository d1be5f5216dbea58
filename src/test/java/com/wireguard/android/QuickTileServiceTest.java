/*
 * Checks that tapping the quick settings tile brings the tunnel up and then down, and that the
 * tile state follows. waitForState polls because the change completes asynchronously. It runs
 * pending main-looper work and sleeps 10 ms, up to 500 times, then asserts. The test therefore
 * fails after about five seconds.
 */
package com.wireguard.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.quicksettings.Tile;

import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.model.TunnelManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuickTileServiceTest {
    private static void waitForState(QuickTileService service, int state) throws InterruptedException {
        for (int i = 0; i < 500 && service.getQsTile().getState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(state, service.getQsTile().getState());
    }

    @Test
    public void tapTakesTheTunnelsUpThenDown() throws Exception {
        ShadowVpnService.setPrepareResult(null); // the user's VPN consent was given
        // create adds a tunnel named wg for the tile to act on, and backend() reports which
        // tunnels are running.
        ObservableTunnel tunnel = TunnelManagerTest.create("wg");
        QuickTileService service = Robolectric.buildService(QuickTileService.class).create().get();
        service.onStartListening();
        waitForState(service, Tile.STATE_INACTIVE);
        assertEquals("VPN", service.getQsTile().getLabel().toString());

        service.onClick();
        waitForState(service, Tile.STATE_ACTIVE);
        assertEquals(Tunnel.State.UP, tunnel.getState());
        assertEquals(Set.of("wg"), TunnelManagerTest.backend().getRunningTunnelNames());

        service.onClick();
        waitForState(service, Tile.STATE_INACTIVE);
        assertEquals(Set.of(), TunnelManagerTest.backend().getRunningTunnelNames());
    }
}
