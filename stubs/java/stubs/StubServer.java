// Stands in for the account ("AAA") server, the API server, the channel-list server and the video
// host the app calls (aaa.example, api.vpnservice.example, video.example): one HTTPS server on
// the address stubs/hosts gives them (127.0.0.1), port 443, holding accounts, tokens and reset codes in memory. Plans are billing: nothing here
// makes a plan paid; a test sets Account.expiry ("yyyy-MM-dd") in the accounts map.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static class Account {
        public String name, email, phone, address, idCard, password, token, code;
        public boolean tempPassword;
        /** "yyyy-MM-dd"; null or a past day means no active plan. */
        public volatile String expiry;
        int number;
    }

    /** e-mail address, or phone number without one -> account */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Messages the real server would mail: temporary passwords and reset codes. */
    public static final List<String> outbox = Collections.synchronizedList(new ArrayList<>());

    private static final String DIR = System.getProperty("stubs.dir", "stubs");
    private static final String VIDEO_HOST = "video.example";
    private static final int SEGMENTS = 30;
    private static final Pattern HLS = Pattern.compile("/hls/([^/]+)/(index\\.m3u8|seg(\\d+)\\.ts)");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static KeyPair serverKeys;
    private static String startedAt;
    private static byte[] bandwidthFile;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on " + server.getAddress());
        Thread.currentThread().join();
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("aaa.example"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", StubServer::handle);
        serverKeys = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        startedAt = LocalDateTime.now().withNano(0).toString();
        bandwidthFile = new byte[400 * 1024];
        new Random().nextBytes(bandwidthFile);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = s;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json";
        Object reply;
        try {
            synchronized (StubServer.class) {
                Map<String, String> form = form(body);
                Account user = byToken(ex.getRequestHeaders().getFirst("Authorization"));
                Matcher hls = HLS.matcher(path);
                switch (path) {
                    case "/vsm_api/Handler.php":
                        if ("Login".equals(form.get("saction"))) {
                            reply = login(form.get("login"), form.get("password"));
                        } else if ("LoadDemoConfig".equals(form.get("saction"))) {
                            reply = map("result", 1, "video_page", "https://" + VIDEO_HOST + channelUrls().get(0));
                        } else {
                            reply = map("result", -1, "errMessage", List.of("Unknown action"));
                        }
                        break;
                    case "/vsm_api/api/login":
                        reply = login(form.get("email"), form.get("password"));
                        break;
                    case "/vsm_api/api/admin/signup":
                        reply = signUp(JsonParser.parseString(body.trim().startsWith("{") ? body : form.get("json")).getAsJsonObject());
                        break;
                    case "/vsm_api/api/forget-password":
                        reply = forgetPassword(accounts.get("" + form.get("email")));
                        break;
                    case "/vsm_api/api/verify-code":
                        reply = verifyCode(accounts.get("" + form.get("email")), form);
                        break;
                    case "/vsm_api/api/change-password":
                        reply = changePassword(accounts.get("" + form.get("email")), form);
                        break;
                    case "/vsm_api/api/user":
                    case "/vsm_api/api/notifications":
                        if (user == null) {
                            status = 401;
                            reply = map("message", "Unauthenticated.");
                        } else if (path.endsWith("/user")) {
                            reply = map("data", map("name", user.name, "phone", user.phone, "email", user.email,
                                    "company_contact", "support@aaa.example", "expiry", user.expiry));
                        } else {
                            reply = map("data", notifications(user));
                        }
                        break;
                    case "/vsm_api/api/version":
                        reply = map("data", map("id", 1, "version", System.getProperty("stubs.version", "1.0"),
                                "file", "https://aaa.example/vsm_api/download/app.apk", "created_at", startedAt));
                        break;
                    case "/vsm_api/download/app.apk":
                        type = "application/vnd.android.package-archive";
                        // The body is a short line of text rather than an installable package
                        // archive, even though the content type names one.
                        reply = ("APK " + System.getProperty("stubs.version", "1.0")).getBytes(StandardCharsets.UTF_8);
                        break;
                    case "/vsm_api/api/channels":
                        reply = Files.readAllBytes(new File(DIR, "channels.json").toPath());
                        break;
                    case "/download/Test_bw.mp4":
                        type = "video/mp4";
                        // The body is random bytes rather than a playable MP4, even though it is
                        // served as video/mp4.
                        reply = bandwidthFile;
                        break;
                    default:
                        if (hls.matches() && channelUrls().contains("/hls/" + hls.group(1) + "/index.m3u8")) {
                            if (hls.group(3) == null) {
                                type = "application/vnd.apple.mpegurl";
                                reply = playlist().getBytes(StandardCharsets.UTF_8);
                            } else if (Integer.parseInt(hls.group(3)) < SEGMENTS) {
                                type = "video/mp2t";
                                reply = Files.readAllBytes(new File(DIR, "hls/seg0.ts").toPath());
                            } else {
                                status = 404;
                                reply = map("message", "Not found.");
                            }
                        } else {
                            status = 404;
                            reply = map("message", "Not found.");
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = map("message", "Server error.");
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Version 2 login reply (AAAParser.parseLogin2). Each login issues a new token; an account
    // keeps only its newest one. Tunnels only while the plan is active.
    private static Object login(String email, String password) throws Exception {
        Account a = accounts.get("" + email);
        if (a == null || !a.password.equals(password)) {
            return map("result", -1, "errMessage", List.of("Login failed.", "Wrong login or password."));
        }
        a.token = random(32, "0123456789abcdef");
        return map("result", 1, "token", a.token, "is_temp_password", a.tempPassword,
                "tunnels", active(a) ? List.of(tunnel(a)) : List.of());
    }

    private static Object tunnel(Account a) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        Object iface = map("address", "10.8.0." + (a.number + 2) + "/32", "private_key", raw(keys.getPrivate()),
                "public_key", raw(keys.getPublic()), "mtu", 1420, "listen_port", 51820);
        Object peer = map("allow_ips", "0.0.0.0/0", "endpoint", VIDEO_HOST + ":51820",
                "public_key", raw(serverKeys.getPublic()));
        return map("name", "wg", "interface", iface, "peers", List.of(peer), "video_server", VIDEO_HOST);
    }

    // Sign-up: the app counts a reply naming "email" as success, so failures never contain it. The
    // account is kept under its e-mail address or, without one, its phone number (code + number).
    private static Object signUp(JsonObject j) {
        String name = text(j, "name"), email = text(j, "email"), number = text(j, "phone_number");
        String phone = text(j, "phone_country_code") + number;
        String login = email.isEmpty() && !number.isEmpty() ? phone : email;
        if (name.isEmpty() || login.isEmpty()) {
            return map("success", false, "message", "A name and an e-mail address or a phone number are required.");
        }
        if (accounts.containsKey(login)) {
            return map("success", false, "message", "This e-mail address or phone number is already registered.");
        }
        Account a = new Account();
        a.name = name;
        a.email = email;
        a.phone = phone;
        a.address = text(j, "address");
        a.idCard = text(j, "id_card_number");
        a.password = random(8, "abcdefghijkmnpqrstuvwxyz23456789");
        a.tempPassword = true;
        a.number = accounts.size();
        accounts.put(login, a);
        mail("temporary password for " + login + ": " + a.password);
        return map("success", true, "message", "Account created. A temporary password has been sent.",
                "data", map("name", name, "email", email));
    }

    // Replies in the shape of AAAParser.parseForgetPass: "errors" only on failure.
    private static Object forgetPassword(Account a) {
        if (a == null) return failure(List.of("No account is registered with this e-mail address or phone number."));
        a.code = String.format("%04d", RANDOM.nextInt(10000));
        mail("password reset code for " + (a.email.isEmpty() ? a.phone : a.email) + ": " + a.code);
        return map("success", true, "message", "A reset code has been sent.");
    }

    private static Object verifyCode(Account a, Map<String, String> form) {
        List<String> errors = new ArrayList<>();
        if (a == null || a.code == null || !a.code.equals(form.get("code"))) errors.add("The code is not valid.");
        String pw = form.getOrDefault("password", "");
        if (pw.isEmpty()) errors.add("The password is required.");
        if (!pw.equals(form.get("password_confirmation"))) errors.add("The password confirmation does not match.");
        if (!errors.isEmpty()) return failure(errors);
        a.password = pw;
        a.code = null;
        a.tempPassword = false;
        return map("success", true, "message", "Your password has been reset.");
    }

    private static Object changePassword(Account a, Map<String, String> form) {
        List<String> errors = new ArrayList<>();
        if (a == null || !a.password.equals(form.get("old_password"))) errors.add("The current password is not correct.");
        String pw = form.getOrDefault("new_password", "");
        if (pw.isEmpty()) errors.add("The new password is required.");
        if (!errors.isEmpty()) return failure(errors);
        a.password = pw;
        a.tempPassword = false;
        return map("success", true, "message", "Your password has been changed.");
    }

    private static List<Object> notifications(Account a) {
        List<Object> items = new ArrayList<>();
        if (!active(a)) {
            items.add(map("id", 1, "type", "service_expiry", "message",
                    a.expiry == null ? "You have no active plan." : "Your plan expired on " + a.expiry + "."));
        }
        return items;
    }

    private static String playlist() {
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < SEGMENTS; i++) {
            // Every segment is the same file, so its timestamps restart each time.
            if (i > 0) b.append("#EXT-X-DISCONTINUITY\n");
            b.append("#EXTINF:1.0,\nseg").append(i).append(".ts\n");
        }
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    private static List<String> channelUrls() throws IOException {
        List<String> urls = new ArrayList<>();
        String json = Files.readString(new File(DIR, "channels.json").toPath());
        for (JsonElement c : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data")) {
            urls.add(c.getAsJsonObject().get("main_url").getAsString());
        }
        return urls;
    }

    private static boolean active(Account a) {
        return a.expiry != null && !LocalDate.parse(a.expiry).isBefore(LocalDate.now());
    }

    private static Account byToken(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        for (Account a : accounts.values()) {
            if (header.substring(7).equals(a.token)) return a;
        }
        return null;
    }

    private static void mail(String message) {
        outbox.add(message);
        System.out.println("outbox: " + message);
    }

    private static Object failure(List<String> errors) {
        return map("success", false, "message", errors.get(0), "errors", errors);
    }

    // The raw 32-byte key is the tail of both the X.509 and the PKCS#8 encoding of an X25519 key.
    private static String raw(Key key) {
        byte[] e = key.getEncoded();
        return Base64.getEncoder().encodeToString(Arrays.copyOfRange(e, e.length - 32, e.length));
    }

    private static String random(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    private static String text(JsonObject j, String name) {
        JsonElement e = j.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        if (body.trim().startsWith("{")) return m;
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
