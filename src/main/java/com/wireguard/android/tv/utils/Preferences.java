/*
 * Wraps the default SharedPreferences with a typed getter and setter for each key, fetching the
 * preferences again on every call. String values go through get and set, which use "" when a key
 * is unset. Writes use apply, so a read right afterwards sees the new value while the disk write
 * finishes in the background. The last five values have only getters in this class and return
 * their defaults until something stores them under the same key names.
 */
package com.wireguard.android.tv.utils;

import android.content.SharedPreferences;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.preference.PreferenceManager;

import com.wireguard.android.Application;

/**
 * The TV screens' stored values, in the app's default SharedPreferences. Strings default to "",
 * except the saved tunnel's MTU and listen port, which default to the tunnel's own defaults.
 */
public class Preferences {
    /**
     * The key text is the stored name, so renaming a constant leaves any value saved under the old
     * name unread.
     */
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String USERNAME = "USERNAME";
    private static final String PASSWORD = "PASSWORD";
    private static final String FIRST_TIME = "FIRST_TIME";
    private static final String CHANNELS_RESPONSE = "CHANNELS_RESPONSE";
    private static final String LAST_WATCHED_CHANNEL_ID = "LAST_WATCHED_CHANNEL_ID";
    private static final String VIDEO_SERVER = "VIDEO_SERVER";
    private static final String TUNNEL_NAME = "TUNNEL_NAME";
    private static final String PEERS_ENDPOINT = "PEERS_ENDPOINT";
    private static final String PEERS_ALLOW_IPS = "PEERS_ALLOW_IPS";
    private static final String PEERS_PUBLIC_KEY = "PEERS_PUBLIC_KEY";
    private static final String TUNNEL_INTERFACE_ADDRESS = "TUNNEL_INTERFACE_ADDRESS";
    private static final String TUNNEL_INTERFACE_LISTEN_PORT = "TUNNEL_INTERFACE_LISTEN_PORT";
    private static final String TUNNEL_INTERFACE_MTU = "TUNNEL_INTERFACE_MTU";
    private static final String TUNNEL_INTERFACE_PRIVATE_KEY = "TUNNEL_INTERFACE_PRIVATE_KEY";
    private static final String TUNNEL_INTERFACE_PUBLIC_KEY = "TUNNEL_INTERFACE_PUBLIC_KEY";
    private static final String PROFILE_NAME = "PROFILE_NAME";
    private static final String PROFILE_CONTACT = "PROFILE_CONTACT";
    private static final String PROFILE_EMAIL = "PROFILE_EMAIL";
    private static final String PROFILE_COMPANY_CONTACT = "PROFILE_COMPANY_CONTACT";
    private static final String PROFILE_EXP_DATE = "PROFILE_EXP_DATE";
    private static final String OPTIMIZE_PREBUFFER = "OPTIMIZE_PREBUFFER";
    private static final String RESIZE_MODE = "RESIZE_MODE";
    private static final String SPEED_MODE = "SPEED_MODE";
    private static final String VOLUME = "VOLUME";
    private static final String REVERSE_NAVIGATION = "REVERSE_NAVIGATION";

    // Looked up at each use, so an instance kept in a singleton follows the current application.
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(Application.Companion.getContext());
    }

    private String get(String key) {
        // An unset key gives ""; a key stored earlier with another type makes getString throw
        // ClassCastException.
        return getPreferences().getString(key, "");
    }

    private void set(String key, String value) {
        // apply updates memory at once and writes to disk later, and reports no result.
        getPreferences().edit().putString(key, value).apply();
    }

    public String getAccessToken() { return get(ACCESS_TOKEN); }
    public void setAccessToken(String value) { set(ACCESS_TOKEN, value); }

    public String getUsername() { return get(USERNAME); }
    public void setUsername(String value) { set(USERNAME, value); }

    public String getPassword() { return get(PASSWORD); }
    public void setPassword(String value) { set(PASSWORD, value); }

    /**
     * An unset key reads as true, so a fresh install counts as first time until
     * setFirstTime(false) is stored.
     */
    public boolean isFirstTime() { return getPreferences().getBoolean(FIRST_TIME, true); }
    public void setFirstTime(boolean value) { getPreferences().edit().putBoolean(FIRST_TIME, value).apply(); }

    public String getChannelsResponse() { return get(CHANNELS_RESPONSE); }
    public void setChannelsResponse(String value) { set(CHANNELS_RESPONSE, value); }

    /**
     * Defaults to 0; the mobile player stores its playlist index here, so 0 is the first channel
     * of the list.
     */
    public int getLastWatchedChannelId() { return getPreferences().getInt(LAST_WATCHED_CHANNEL_ID, 0); }
    public void setLastWatchedChannelId(int value) { getPreferences().edit().putInt(LAST_WATCHED_CHANNEL_ID, value).apply(); }

    public String getVideoServer() { return get(VIDEO_SERVER); }
    public void setVideoServer(String value) { set(VIDEO_SERVER, value); }

    public String getTunnelName() { return get(TUNNEL_NAME); }
    public void setTunnelName(String value) { set(TUNNEL_NAME, value); }

    public String getPeersEndpoint() { return get(PEERS_ENDPOINT); }
    public void setPeersEndpoint(String value) { set(PEERS_ENDPOINT, value); }

    public String getPeersAllowIps() { return get(PEERS_ALLOW_IPS); }
    public void setPeersAllowIps(String value) { set(PEERS_ALLOW_IPS, value); }

    public String getPeersPublicKey() { return get(PEERS_PUBLIC_KEY); }
    public void setPeersPublicKey(String value) { set(PEERS_PUBLIC_KEY, value); }

    public String getTunnelInterfaceAddress() { return get(TUNNEL_INTERFACE_ADDRESS); }
    public void setTunnelInterfaceAddress(String value) { set(TUNNEL_INTERFACE_ADDRESS, value); }

    /**
     * Unlike get, these two getters have non-empty defaults, "0" and "1500", and return strings
     * that are never checked to be numbers.
     */
    public String getTunnelInterfaceListenPort() { return getPreferences().getString(TUNNEL_INTERFACE_LISTEN_PORT, "0"); }
    public void setTunnelInterfaceListenPort(String value) { set(TUNNEL_INTERFACE_LISTEN_PORT, value); }

    public String getTunnelInterfaceMTU() { return getPreferences().getString(TUNNEL_INTERFACE_MTU, "1500"); }
    public void setTunnelInterfaceMTU(String value) { set(TUNNEL_INTERFACE_MTU, value); }

    public String getTunnelInterfacePrivateKey() { return get(TUNNEL_INTERFACE_PRIVATE_KEY); }
    public void setTunnelInterfacePrivateKey(String value) { set(TUNNEL_INTERFACE_PRIVATE_KEY, value); }

    public String getTunnelInterfacePublicKey() { return get(TUNNEL_INTERFACE_PUBLIC_KEY); }
    public void setTunnelInterfacePublicKey(String value) { set(TUNNEL_INTERFACE_PUBLIC_KEY, value); }

    public String getProfileName() { return get(PROFILE_NAME); }
    public void setProfileName(String value) { set(PROFILE_NAME, value); }

    public String getProfileContact() { return get(PROFILE_CONTACT); }
    public void setProfileContact(String value) { set(PROFILE_CONTACT, value); }

    public String getProfileEmail() { return get(PROFILE_EMAIL); }
    public void setProfileEmail(String value) { set(PROFILE_EMAIL, value); }

    public String getProfileCompanyContact() { return get(PROFILE_COMPANY_CONTACT); }
    public void setProfileCompanyContact(String value) { set(PROFILE_COMPANY_CONTACT, value); }

    public String getProfileExpDate() { return get(PROFILE_EXP_DATE); }
    public void setProfileExpDate(String value) { set(PROFILE_EXP_DATE, value); }

    /**
     * An unset key reads as true.
     */
    public boolean getOptimizePrebuffer() { return getPreferences().getBoolean(OPTIMIZE_PREBUFFER, true); }

    /**
     * An unset key gives RESIZE_MODE_FIT from media3's AspectRatioFrameLayout; a stored int is
     * returned without any check.
     */
    public int getResizeMode() { return getPreferences().getInt(RESIZE_MODE, AspectRatioFrameLayout.RESIZE_MODE_FIT); }

    /**
     * Both float getters return 1f when unset; an int or string stored under the same key would
     * make getFloat throw.
     */
    public float getSpeedMode() { return getPreferences().getFloat(SPEED_MODE, 1f); }

    public float getVolume() { return getPreferences().getFloat(VOLUME, 1f); }

    /**
     * An unset key reads as false.
     */
    public boolean getReverseNavigation() { return getPreferences().getBoolean(REVERSE_NAVIGATION, false); }
}
