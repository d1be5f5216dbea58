/*
 * Holds one peer's public key, allowed-IP list and address parts on top of BaseTO. It also derives
 * two strings: the allowed IPs joined for display, and an ip:port endpoint.
 */
package com.wireguard.android.to;

import java.util.ArrayList;
import java.util.List;

public class WGPeerTO extends BaseTO {
    private List<String> allowIPs = new ArrayList<>();
    private String endpoint;
    private String pubKey;
    private String ip, allAllowIPs;
    private int port;

    public String getFormattedAllowIPs() {
        String formattedAllowIPs = "";
        if (this.allowIPs != null) {
            for (int i = 0; i < this.allowIPs.size(); i++) {
                if (formattedAllowIPs.length() > 0)
                    formattedAllowIPs += ", ";
                formattedAllowIPs += this.allowIPs.get(i);
            }
        }
        return formattedAllowIPs;
    }

    public String getEndPoint() {
        if (ip == null || ip.isEmpty() || port <= 0)
            return null;
        else
            return "" + ip + ":" + port;
    }

    public String getAllAllowIPs() {
        return allAllowIPs;
    }

    public List<String> getAllowIPs() {
        return allowIPs;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setAllAllowIPs(String allAllowIPs) {
        this.allAllowIPs = allAllowIPs;
    }

    public void setAllowIPs(List<String> allowIPs) {
        this.allowIPs = allowIPs;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
