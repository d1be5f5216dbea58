// Stands in for WireGuard's native wg-go library and the TUN device behind GoBackend, which cannot run on the JVM.
package stubs;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.android.backend.BackendException;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric shadow of GoBackend: the app still constructs GoBackend, but no native library is
 * loaded and no device is opened. Each tunnel's state and last config are kept by name; a state
 * change is reported to the tunnel like the real backend does, and bringing one up without the
 * user's VPN consent fails as it does on a device.
 */
@Implements(GoBackend.class)
public class ShadowGoBackend {
    private final Map<String, Tunnel.State> states = new ConcurrentHashMap<>();
    private final Map<String, Config> configs = new ConcurrentHashMap<>();
    private Context context;

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
    }

    @Implementation
    protected Set<String> getRunningTunnelNames() {
        Set<String> names = new HashSet<>();
        for (Map.Entry<String, Tunnel.State> entry : states.entrySet()) {
            if (entry.getValue() == Tunnel.State.UP) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    @Implementation
    protected Tunnel.State getState(Tunnel tunnel) {
        Tunnel.State state = states.get(tunnel.getName());
        return state == null ? Tunnel.State.DOWN : state;
    }

    @Implementation
    protected Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws BackendException {
        if (state == Tunnel.State.TOGGLE) {
            state = getState(tunnel) == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == Tunnel.State.UP && VpnService.prepare(context) != null) {
            throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
        }
        if (config != null) {
            configs.put(tunnel.getName(), config);
        }
        states.put(tunnel.getName(), state);
        tunnel.onStateChange(state);
        return state;
    }

    @Implementation
    protected String getVersion() {
        return "stand-in";
    }

    /**
     * The config the named tunnel was last given, for tests.
     */
    public Config getConfig(String name) {
        return configs.get(name);
    }
}
