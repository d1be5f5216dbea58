/*
 * Holds static, app-wide settings: the default account-server domain, port and path, a slot for
 * the shared AAAServer, and a recordings path under external storage.
 */
package com.wireguard.android;

import android.os.Environment;

import com.wireguard.android.to.WGTunnelTO;

import java.util.List;

public class AppContext {
  private static final String TAG = "AppContext";

  private static final Object synObj = new Object();
  private static String REC_PATH = Environment.getExternalStorageDirectory().getPath() + "/Record/";

  public static AAAServer AAA_SERVER;
  public static String AAA_DOMAIN = "aaa.example";
  public static int AAA_PORT = 443;
  public static String AAA_CONTEXT = "vsm_api";

  private static List<WGTunnelTO> tunnels;
}
