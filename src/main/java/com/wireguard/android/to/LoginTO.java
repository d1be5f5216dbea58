/*
 * Holds an access token, a temporary-password flag and a list of tunnels on top of the BaseTO
 * status fields.
 */
package com.wireguard.android.to;

import java.util.ArrayList;
import java.util.List;

public class LoginTO extends BaseTO {

    private String accessToken;
    private boolean tempPassword;
    /**
     * Starts as an empty list, so getTunnels returns a non-null list unless setTunnels is given
     * null.
     */
    private List<WGTunnelTO> tunnels = new ArrayList<>();

    public String getAccessToken() {
        return accessToken;
    }

    public List<WGTunnelTO> getTunnels() {
        return tunnels;
    }

    public boolean isTempPassword() {
        return tempPassword;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTempPassword(boolean tempPassword) {
        this.tempPassword = tempPassword;
    }

    public void setTunnels(List<WGTunnelTO> tunnels) {
        this.tunnels = tunnels;
    }
}
