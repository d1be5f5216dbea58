/*
 * Describes one tunnel configuration on top of BaseTO: key pair, interface addresses, listen port,
 * MTU, name, a video server string and a list of peers. Only toString adds behaviour beyond plain
 * getters and setters.
 */
package com.wireguard.android.to;

import java.util.ArrayList;
import java.util.List;

public class WGTunnelTO extends BaseTO {
    /**
     * Defaults to 1500 until setMtu changes it, while listenPort defaults to 0.
     */
    private int mtu = 1500;
    private String priKey;
    private String pubKey;
    /**
     * The address and peer lists start empty rather than null. The setters store the list object
     * itself, so later changes to the caller's list show here.
     */
    private List<String> address = new ArrayList<>();
    private int listenPort;
    private String name, videoServer;
    private List<WGPeerTO> peers = new ArrayList<>();


    /**
     * Prints every field, including both keys; address and peers use their lists' own toString,
     * which calls toString on each element.
     */
    @Override
    public String toString() {
        return "WGTunnelTO{" +
                "mtu=" + mtu +
                ", priKey='" + priKey + '\'' +
                ", pubKey='" + pubKey + '\'' +
                ", address=" + address +
                ", listenPort=" + listenPort +
                ", name='" + name + '\'' +
                ", videoServer='" + videoServer + '\'' +
                ", peers=" + peers +
                '}';
    }

    public List<String> getAddress() {
        return address;
    }

    public int getListenPort() {
        return listenPort;
    }

    public int getMtu() {
        return mtu;
    }

    public String getName() {
        return name;
    }

    public List<WGPeerTO> getPeers() {
        return peers;
    }

    public String getPriKey() {
        return priKey;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getVideoServer() {
        return videoServer;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeers(List<WGPeerTO> peers) {
        this.peers = peers;
    }

    public void setPriKey(String priKey) {
        this.priKey = priKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public void setVideoServer(String videoServer) {
        this.videoServer = videoServer;
    }
}
