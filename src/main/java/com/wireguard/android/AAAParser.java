/*
 * Turns JSON replies from the account server into transfer objects: a base reply, two login
 * formats, password-reset replies and a demo config. Each public entry point wraps the string in
 * an android.util.JsonReader and walks one top-level object by name. Nested objects go to helpers
 * (parseWGPeer, and parseTunnel, which calls parseInterface and parsePeer) that consume one object
 * from the shared reader and leave it on the next name. Names a method does not handle go to the
 * inherited parseBase, and anything it also rejects is logged and skipped so the stream stays
 * aligned. The tunnel-format helpers also copy each parsed value into a new Preferences instance.
 */
package com.wireguard.android;

import android.util.JsonReader;
import android.util.Log;

import com.wireguard.android.to.BaseTO;
import com.wireguard.android.to.DemoConfigTO;
import com.wireguard.android.to.ForgetPassTO;
import com.wireguard.android.to.LoginTO;
import com.wireguard.android.to.WGPeerTO;
import com.wireguard.android.to.WGTunnelTO;
import com.wireguard.android.tv.utils.Preferences;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class AAAParser extends BaseParser {
  private static final String TAG = "AAAParser";

  /**
   * Returns null for null input; otherwise every top-level name is routed through parseBase, so
   * the returned BaseTO holds only what that method recognises.
   */
  public static BaseTO parseBase(String s) throws IOException {
      if (s == null) return null;
      Log.d(TAG, "s: " + s);
      JsonReader reader = new JsonReader(new StringReader(s));
      BaseTO result = new BaseTO();
      reader.beginObject();
      while (reader.hasNext()) {
          String name = reader.nextName();
          switch (name) {
              default:
                  if (!parseBase(reader, result, name)) {
                      Log.e(TAG, "parseBase, Unsupported name: " + name);
                      reader.skipValue();
                  }
                  break;
          }
      }
      reader.endObject();
      reader.close();
      return result;
  }

  /**
   * Reads one peer object from a reader already positioned on it; the caller owns the reader and
   * closes it. The "url" value becomes the peer address through setIp. "ip" and "subnet" are
   * buffered and combined only after the loop, so their order within the object does not matter.
   */
  public static WGPeerTO parseWGPeer(JsonReader reader) throws IOException {
      WGPeerTO result = null;
      if (reader != null) {
          String ip = null;
          int subnet = 0;
          result = new WGPeerTO();
          reader.beginObject();
          while (reader.hasNext()) {
              String name = reader.nextName();
              switch (name) {
                  case "url":
                      result.setIp(reader.nextString());
                      break;
                  case "port":
                      result.setPort(reader.nextInt());
                      break;
                  case "ip":
                      ip = reader.nextString();
                      break;
                  case "subnet":
                      subnet = reader.nextInt();
                      break;
                  case "key":
                      result.setPubKey(reader.nextString());
                      break;
                  default:
                      if (!parseBase(reader, result, name)) {
                          Log.e(TAG, "parseWGPeer, Unsupported name: " + name);
                          reader.skipValue();
                      }
              }
          }
          if (ip != null && subnet > 0) {
              result.getAllowIPs().add(ip + "/" + subnet);
          }
          reader.endObject();
      }
      return result;
  }

  /**
   * Parses the flat login format, where fields belong to whichever tunnel the latest "public_key"
   * began, so key order in the reply matters. Fields that need a tunnel have their value skipped
   * when none has started yet, which keeps the reader aligned.
   */
  public static LoginTO parseLogin(String s) throws IOException {
      if (s == null) return null;
      LoginTO result = new LoginTO();
      JsonReader reader = new JsonReader(new StringReader(s));
      reader.beginObject();
      WGTunnelTO tunnelTO = null;
      String ip = null;
      while (reader.hasNext()) {
          String name = reader.nextName();
          switch (name) {
              case "client_ip":
                  ip = reader.nextString();
                  break;
              case "subnet":
                  int subnet = reader.nextInt();
                  if (ip != null && subnet > 0 && tunnelTO != null) {
                      tunnelTO.getAddress().add(ip + "/" + subnet);
                  }
                  break;
              case "name":
                  if (tunnelTO != null) {
                      tunnelTO.setName(reader.nextString());
                  } else {
                      reader.skipValue();
                  }
                  break;
              case "private_key":
                  if (tunnelTO != null) {
                      tunnelTO.setPriKey(reader.nextString());
                  } else {
                      reader.skipValue();
                  }
                  break;
              case "public_key":
                  // Each public key starts a new tunnel; following fields apply to it
                  tunnelTO = new WGTunnelTO();
                  tunnelTO.setPubKey(reader.nextString());
                  result.getTunnels().add(tunnelTO);
                  // Clearing ip stops one tunnel's client address from being paired with the next
                  // tunnel's "subnet".
                  ip = null;
                  break;
              case "mtu":
                  if (tunnelTO != null) {
                      tunnelTO.setMtu(reader.nextInt());
                  } else {
                      reader.skipValue();
                  }
                  break;
              case "server":
                  // The nested "server" object is read whole by parseWGPeer and appended to the
                  // tunnel started most recently, if any.
                  WGPeerTO peerTO = parseWGPeer(reader);
                  if (tunnelTO != null) {
                      tunnelTO.getPeers().add(peerTO);
                  }
                  break;
              case "client_port":
                  if (tunnelTO != null) {
                      tunnelTO.setListenPort(reader.nextInt());
                  } else {
                      reader.skipValue();
                  }
                  break;
              default:
                  if (!parseBase(reader, result, name)) {
                      Log.e(TAG, "parseLogin, Unsupported name: " + name);
                      reader.skipValue();
                  }
                  break;
          }
      }
      reader.endObject();
      reader.close();
      return result;
  }

  Preferences preference = new Preferences();

    /**
     * Reads one element of a tunnel's "peers" array. Each recognised field is stored on the peer
     * and then read back through its getter into Preferences, so the mirrored value is whatever
     * form the setter kept.
     */
    private static WGPeerTO parsePeer (JsonReader reader) throws IOException {
      WGPeerTO result = null;
      Preferences preferences = new Preferences();
      if (reader != null) {
          result = new WGPeerTO();
          reader.beginObject();
          while (reader.hasNext()) {
              String name = reader.nextName();
              switch (name) {
                  case "allow_ips":
                      result.setAllAllowIPs(reader.nextString());

                      preferences.setPeersAllowIps(result.getAllAllowIPs());
                      break;
                  case "public_key":
                      result.setPubKey(reader.nextString());
                      preferences.setPeersPublicKey(result.getPubKey());
                      break;
                  case "endpoint":
                      result.setEndpoint(reader.nextString());
                      preferences.setPeersEndpoint(result.getEndpoint());
                      break;
                  default:
                      if (!parseBase(reader, result, name)) {
                          Log.e(TAG, "parsePeer, Unsupported name: " + name);
                          reader.skipValue();
                      }
              }
          }
          reader.endObject();
      }
      return result;
  }

  /**
   * Fills the given tunnel in place from its "interface" object rather than returning a new one,
   * so tunnel must be non-null whenever reader is.
   */
  private static void parseInterface (JsonReader reader, WGTunnelTO tunnel) throws IOException {
      Preferences preferences = new Preferences();
    if (reader != null) {
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        switch (name) {
          case "address":
            tunnel.getAddress().add(reader.nextString());
            // Always mirrors address index 0, so with several "address" keys the tunnel's list
            // gets all of them but the preference keeps the first.
            preferences.setTunnelInterfaceAddress(tunnel.getAddress().get(0));
            break;
          case "private_key":
            tunnel.setPriKey(reader.nextString());
            preferences.setTunnelInterfacePrivateKey(tunnel.getPriKey());
            break;
          case "public_key":
            tunnel.setPubKey(reader.nextString());
            preferences.setTunnelInterfacePublicKey(tunnel.getPubKey());
            break;
          case "mtu":
            tunnel.setMtu(reader.nextInt());
            // MTU and listen port are mirrored as decimal strings, e.g. 1420 becomes "1420".
            preferences.setTunnelInterfaceMTU(String.valueOf(tunnel.getMtu()));
            break;
          case "listen_port":
            tunnel.setListenPort(reader.nextInt());
              preferences.setTunnelInterfaceListenPort(String.valueOf(tunnel.getListenPort()));
            break;
          default:
            if (!parseBase(reader, tunnel, name)) {
              Log.e(TAG, "parseTunnel, Unsupported name: " + name);
              reader.skipValue();
            }
        }
      }
      reader.endObject();
    }
  }

  /**
   * Reads one tunnel of the structured login format. "interface" is handed to parseInterface,
   * which fills this same result, and "peers" is an array whose objects parsePeer consumes in
   * turn.
   */
  public static WGTunnelTO parseTunnel(JsonReader reader) throws IOException {
    WGTunnelTO result = null;
      Preferences preferences = new Preferences();
    if (reader != null) {
      result = new WGTunnelTO();
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        switch (name) {
          case "name":
              result.setName(reader.nextString());
              Log.d("tag","tname = " + result.getName());
              preferences.setTunnelName(result.getName());
            break;
          case "interface":
            parseInterface(reader, result);
            break;
          case "peers":
            reader.beginArray();
            // Each parsePeer call must consume a whole object, otherwise the next hasNext would
            // meet a stray name instead of the next element or the array's end.
            while (reader.hasNext()) {
              WGPeerTO peer = parsePeer(reader);
              if (peer != null) {
                result.getPeers().add(peer);
              }
            }
            reader.endArray();
            break;
            case "video_server":
                result.setVideoServer(reader.nextString());
                preferences.setVideoServer(result.getVideoServer());
                break;
          default:
            if (!parseBase(reader, result, name)) {
              Log.e(TAG, "parseTunnel, Unsupported name: " + name);
              reader.skipValue();
            }
        }
      }
      reader.endObject();
    }
    return result;
  }

  /**
   * Parses the structured login format chosen by version 2: an access token, a temporary-password
   * flag and a "tunnels" array read by parseTunnel. Unlike parseLogin, field order does not decide
   * which tunnel a value lands on, because each tunnel is a self-contained object.
   */
  public static LoginTO parseLogin2(String s) throws IOException {
    if (s == null) return null;
    LoginTO result = new LoginTO();
    JsonReader reader = new JsonReader(new StringReader(s));
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      switch (name) {
          case "token":
              result.setAccessToken(reader.nextString());
              break;
        case "tunnels":
          reader.beginArray();
          while (reader.hasNext()) {
            WGTunnelTO tunnel = parseTunnel(reader);
            if (tunnel != null) {
              result.getTunnels().add(tunnel);
            }
          }
          reader.endArray();
          break;
          case "is_temp_password":
              result.setTempPassword(reader.nextBoolean());
              break;
        default:
          if (!parseBase(reader, result, name)) {
            Log.e(TAG, "parseLogin2, Unsupported name: " + name);
            reader.skipValue();
          }
      }
    }
    reader.endObject();
    reader.close();
    return result;
  }

  /**
   * Shared by the forget-password, verify-code and change-password replies. Unknown names are
   * skipped silently without consulting parseBase.
   */
  public static ForgetPassTO parseForgetPass(String s) throws IOException {
      if (s == null) return null;
      ForgetPassTO result = new ForgetPassTO();
      JsonReader reader = new JsonReader(new StringReader(s));
      reader.beginObject();
      while (reader.hasNext()) {
          String name = reader.nextName();
          switch (name) {
              case "success":
                  result.setSuccess(reader.nextBoolean());
                  break;
              case "message":
                  result.setMessage(reader.nextString());
                  break;
              case "errors":
                  reader.beginArray();
                  // The list is created on the first "errors" key and then appended to, so a reply
                  // carrying two "errors" arrays yields their concatenation.
                  if (result.getErrors() == null) {
                      result.setErrors(new ArrayList<>());
                  }
                  while (reader.hasNext()) {
                      result.getErrors().add(reader.nextString());
                  }
                  reader.endArray();
                  break;
              default:
                  reader.skipValue();
          }
      }
      reader.endObject();
      reader.close();
      return result;
  }

  /**
   * Reads "video_page" and passes every other name to parseBase.
   */
  public static DemoConfigTO parseDemoConfig(String s) throws IOException {
      if (s == null) return null;
      DemoConfigTO result = new DemoConfigTO();
      JsonReader reader = new JsonReader(new StringReader(s));
      reader.beginObject();
      while (reader.hasNext()) {
          String name = reader.nextName();
          switch (name) {
              case "video_page":
                  result.setVideoPage(reader.nextString());
                  break;
              default:
                  if (!parseBase(reader, result, name)) {
                      Log.e(TAG, "parseDemoConfig, Unsupported name: " + name);
                      reader.skipValue();
                  }
          }
      }
      reader.endObject();
      reader.close();
      return result;
  }
}
