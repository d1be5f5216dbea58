/*
 * Client for the account server: each call builds a URL from the constructor's domain, port and
 * context, sends form parameters through the inherited sendRequest, and passes a non-blank reply
 * to the matching AAAParser method. Null, blank or unparseable replies make the typed methods
 * return null, with parse exceptions printed rather than thrown. The sign-up and version calls use
 * fixed URLs instead of the configured host.
 */
package com.wireguard.android;

import android.util.Log;

import com.wireguard.android.to.DemoConfigTO;
import com.wireguard.android.to.ForgetPassTO;
import com.wireguard.android.to.LoginTO;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AAAServer extends BaseServer {
  private static final String TAG = "AAAServer";

  private String domain;
  private int port;
  private String token;
  private String session;
  private String web_context;

  public AAAServer(String domain, int port, String web_context) {
    this.port = port;
    this.domain = domain;
    this.web_context = web_context;
  }

  /**
   * Posts to Handler.php with saction=Login; type 2 selects parseLogin2 for the structured tunnel
   * list and any other value the flat parseLogin. This URL includes the port, unlike the /api/
   * endpoints.
   */
  public LoginTO login(String user, String psw, int type) {
    String url = "https://" + domain + ":" + port + "/" + web_context + "/Handler.php";
    Map<String, Object> params = new HashMap<>();
    params.put("saction", "Login");
    params.put("login", user);
    // Concatenating with "" turns a null password into the text "null" instead of putting a null
    // value in the map.
    params.put("password", "" + psw);
    params.put("version", "" + type);
    String s = sendRequest(url, params, false, false);
    if (s != null && s.trim().length() > 0) {
      Log.d(TAG, "reply length: " + s.length());
      try {
        return type == 2 ? AAAParser.parseLogin2(s) : AAAParser.parseLogin(s);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Same flow as login, but against /api/login with an email and without the port in the URL.
   */
  public LoginTO loginNew(String email, String psw, int type) {
    String url = "https://" + domain + "/" + web_context + "/api/login";
    Map<String, Object> params = new HashMap<>();
    params.put("email", email);
    params.put("password", "" + psw);
    params.put("version", "" + type);
    String s = sendRequest(url, params, false, false);
    if (s != null && s.trim().length() > 0) {
      Log.d(TAG, "reply length: " + s.length());
      try {
        return type == 2 ? AAAParser.parseLogin2(s) : AAAParser.parseLogin(s);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

    /**
     * Sends all sign-up fields as one JSON string under the "json" parameter, with the last
     * sendRequest flag set to true, unlike the other calls. JSONObject.quote escapes each value
     * and wraps it in quotes, so quotes or backslashes in user input keep the JSON well-formed.
     * Returns the raw reply, or the literal "result" when the reply is null or blank.
     */
    public String signUpNew(String userName, String email, String phoneCode, String phoneNum, String address, String NID) {
      String url = "https://aaa.example/vsm_api/api/admin/signup";
    Map<String, Object> params = new HashMap<>();
      params.put("json", "{\"name\": " + JSONObject.quote(userName)
              + ",\"email\": " + JSONObject.quote(email)
              + ",\"phone_number\": " + JSONObject.quote(phoneNum)
              + ",\"phone_country_code\": " + JSONObject.quote(phoneCode)
              + ",\"address\": " + JSONObject.quote(address)
              + ",\"device\": \"android\""
              + ",\"id_card_number\": " + JSONObject.quote(NID) + "}");
    String s = sendRequest(url, params, false, true);

    if (s != null && s.trim().length() > 0) {
      Log.d(TAG, "reply: " + s);
      return s;
      }
      return "result";
  }

  public ForgetPassTO forgetPassword(String email) {
    String url = "https://" + domain + "/" + web_context + "/api/forget-password";
      Map<String, Object> params = new HashMap<>();
    params.put("email", email);
    String s = sendRequest(url, params, false, false);
    if (s != null && s.trim().length() > 0) {
      Log.d(TAG, "reply: " + s);
      try {
        return AAAParser.parseForgetPass(s);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

    public ForgetPassTO verifyCode(String email, String pinCode, String newPass, String conPass) {
      String url = "https://" + domain + "/" + web_context + "/api/verify-code";
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", pinCode);
        params.put("password", newPass);
        params.put("password_confirmation", conPass);
      String s = sendRequest(url, params, false, false);
      if (s != null && s.trim().length() > 0) {
        Log.d(TAG, "reply: " + s);
        try {
          return AAAParser.parseForgetPass(s);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return null;
    }

    /**
     * Issues a GET and returns the body unparsed, leaving its interpretation to the caller.
     */
    public String checkVersionUpdate() {
        String url = "https://aaa.example/vsm_api/api/version";
        return sendGetRequest(url);
    }

    /**
     * The reply has the same success/message/errors shape as the password-reset replies, so it is
     * parsed with parseForgetPass.
     */
    public ForgetPassTO changePassword(String email, String oldPass, String newPass) {
        String url = "https://" + domain + "/" + web_context + "/api/change-password";
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("old_password", oldPass);
        params.put("new_password", newPass);
        String s = sendRequest(url, params, false, false);
        if (s != null && s.trim().length() > 0) {
            Log.d(TAG, "reply: " + s);
            try {
                return AAAParser.parseForgetPass(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

  /**
   * Overload that passes debug as false.
   */
  public DemoConfigTO loadDemoConfig() {
    return loadDemoConfig(false);
  }

  public DemoConfigTO loadDemoConfig(boolean debug) {
    String url = "https://" + domain + ":" + port + "/" + web_context + "/Handler.php";
    Map<String, Object> params = new HashMap<>();
    params.put("saction", "LoadDemoConfig");
    String s = sendRequest(url, params, false, false);
    if (s != null && s.trim().length() > 0) {
      Log.d(TAG, "reply: " + s);
      try {
        return AAAParser.parseDemoConfig(s);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
