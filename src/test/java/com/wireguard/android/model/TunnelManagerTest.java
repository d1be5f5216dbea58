/*
 * Tests the app's tunnel manager by driving its Kotlin suspend functions from Java. Each suspend
 * call gets a Box as its continuation, and await() returns the value at once if the call did not
 * suspend, otherwise it idles the main looper until the box is resumed. The test creates two
 * tunnels, brings one up, and deletes it. It checks the list order, the tunnel state and the
 * backend's running-tunnel names at each step.
 */
package com.wireguard.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wireguard.android.Application;
import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;
import com.wireguard.crypto.KeyPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

@RunWith(RobolectricTestRunner.class)
public class TunnelManagerTest {

    /**
     * A suspend function as Java sees it: it takes the continuation and returns either its result
     * or the COROUTINE_SUSPENDED marker, in which case the result arrives later through
     * resumeWith.
     */
    public interface Call<T> {
        Object call(Continuation<? super T> continuation) throws Exception;
    }

    /** The continuation of a Java caller: get() idles the main looper until it is resumed. */
    public static class Box<T> implements Continuation<T> {
        /**
         * Starts as the suspended marker so get() can tell "not resumed yet" apart from any real
         * result, null included.
         */
        private Object result = IntrinsicsKt.getCOROUTINE_SUSPENDED();

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object o) {
            result = o;
        }

        @SuppressWarnings("unchecked")
        public T get() throws InterruptedException {
            // Bounded wait: at most 1000 rounds of idling the main looper plus a 10 ms sleep,
            // about 10 seconds, so work the coroutine posts to the main thread gets to run.
            for (int i = 0; i < 1000 && result == IntrinsicsKt.getCOROUTINE_SUSPENDED(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A failure result carries the exception, which is rethrown here so the test fails
            // with the real cause.
            ResultKt.throwOnFailure(result);
            return (T) result;
        }
    }

    /** Runs one suspend call of the app to its end. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Call<T> call) throws Exception {
        Box<T> box = new Box<>();
        Object direct = call.call(box);
        // A call that finished without suspending hands back its value directly and never resumes
        // the box.
        return direct == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? box.get() : (T) direct;
    }

    public static Config config() throws Exception {
        return new Config.Builder()
                .setInterface(new Interface.Builder().setKeyPair(new KeyPair()).parseAddresses("10.9.0.2/32").build())
                .addPeer(new Peer.Builder().setPublicKey(new KeyPair().getPublicKey())
                        .parseAllowedIPs("0.0.0.0/0").parseEndpoint("vpn.example:51820").build())
                .build();
    }

    public static ObservableTunnel create(String name) throws Exception {
        Config config = config();
        return await(c -> Application.Companion.getTunnelManager().create(name, config, c));
    }

    public static List<ObservableTunnel> tunnels() throws Exception {
        return await(c -> Application.Companion.getTunnelManager().getTunnels(c));
    }

    public static Backend backend() throws Exception {
        return await(c -> Application.Companion.getBackend(c));
    }

    @Test
    public void createStateAndDeleteDriveTheBackend() throws Exception {
        ShadowVpnService.setPrepareResult(null); // the user's VPN consent was given
        TunnelManager manager = Application.Companion.getTunnelManager();
        ObservableTunnel b = create("b");
        ObservableTunnel a = create("a");
        // Created as b then a, yet the list is expected as [a, b], so the manager's list is
        // ordered by name, not by creation.
        assertEquals(List.of(a, b), tunnels());
        assertEquals(Tunnel.State.DOWN, a.getState());

        // A Java caller on the main thread always hears back through its continuation.
        Box<Tunnel.State> up = new Box<>();
        // Even on the main thread the call is expected to suspend rather than return UP directly,
        // so the state is read through the box.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), a.setStateAsync(Tunnel.State.UP, up));
        assertEquals(Tunnel.State.UP, up.get());
        assertEquals(Tunnel.State.UP, a.getState());
        // The backend is expected to report only "a" as running, which confirms that the state
        // change reached it and not only the model.
        assertEquals(Set.of("a"), backend().getRunningTunnelNames());

        // Deleting an UP tunnel takes it down first.
        await(c -> manager.delete(a, c));
        assertEquals(Tunnel.State.DOWN, a.getState());
        assertTrue(backend().getRunningTunnelNames().isEmpty());
        assertEquals(List.of(b), tunnels());
    }
}
