/*
 * Runs the AAAServer client against the server that StubServer starts, and checks AAAParser on
 * hand-written replies. signUp creates an account and reads its temporary password from the newest
 * mail in StubServer.outbox. loginsAndTheirErrors takes one account through a temporary-password
 * login and failed logins, then logs in after moving the account's expiry forward and checks the
 * tunnel stored in Preferences. parserBranches checks that each parser reads the known fields
 * while skipping unknown names of any JSON shape.
 */
package com.wireguard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wireguard.android.to.BaseTO;
import com.wireguard.android.to.DemoConfigTO;
import com.wireguard.android.to.LoginTO;
import com.wireguard.android.to.WGPeerTO;
import com.wireguard.android.to.WGTunnelTO;
import com.wireguard.android.tv.utils.Preferences;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AAAServerTest {
    /**
     * As an instance field, it gives JUnit a new client for each test.
     */
    private final AAAServer server = new AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Signs an account up through the client and returns its temporary password from the outbox. */
    static String signUp(AAAServer server, String email) {
        // A reply that contains "email" counts as a successful sign-up. A second sign-up with the
        // same email is expected to lack it.
        assertTrue(server.signUpNew("Ann", email, "855", "12345678", "Street 1", "ID1").contains("email"));
        String mail = StubServer.outbox.get(StubServer.outbox.size() - 1);
        assertTrue(mail.startsWith("temporary password for " + email + ": "));
        // The password is the last space-separated word of the mail, after the fixed prefix
        // checked above.
        return mail.substring(mail.lastIndexOf(' ') + 1);
    }

    @Test
    public void loginsAndTheirErrors() {
        String email = "logins@example.com";
        String password = signUp(server, email);
        assertFalse(server.signUpNew("Ann", email, "855", "1", "", "").contains("email"));

        LoginTO first = server.login(email, password, 2);
        assertEquals(1, first.getResult());
        assertTrue(first.isTempPassword());
        // Before the expiry is set, login succeeds but returns no tunnels.
        assertTrue(first.getTunnels().isEmpty());

        // loginNew and login both report a wrong password and an unknown account with result -1.
        LoginTO wrong = server.loginNew(email, "wrong", 2);
        assertEquals(-1, wrong.getResult());
        assertEquals(List.of("Login failed.", "Wrong login or password."), wrong.getErrMessage());
        assertEquals(-1, server.login("nobody@example.com", password, 2).getResult());

        // With the expiry moved 30 days ahead, login returns a tunnel and a different access
        // token.
        StubServer.accounts.get(email).expiry = LocalDate.now().plusDays(30).toString();
        LoginTO paid = server.loginNew(email, password, 2);
        assertEquals(1, paid.getResult());
        assertNotEquals(first.getAccessToken(), paid.getAccessToken());
        WGTunnelTO tunnel = paid.getTunnels().get(0);
        WGPeerTO peer = tunnel.getPeers().get(0);
        assertEquals("wg", tunnel.getName());
        assertEquals(1420, tunnel.getMtu());
        assertEquals("video.example:51820", peer.getEndpoint());
        // The tunnel is saved for TVSplashActivity to rebuild.
        Preferences preferences = new Preferences();
        assertEquals("wg", preferences.getTunnelName());
        assertEquals(tunnel.getAddress().get(0), preferences.getTunnelInterfaceAddress());
        assertEquals(tunnel.getPriKey(), preferences.getTunnelInterfacePrivateKey());
        // The expected listen port and video server match the two halves of the peer endpoint
        // checked above.
        assertEquals("51820", preferences.getTunnelInterfaceListenPort());
        assertEquals(peer.getPubKey(), preferences.getPeersPublicKey());
        assertEquals("0.0.0.0/0", preferences.getPeersAllowIps());
        assertEquals("video.example", preferences.getVideoServer());
    }

    @Test
    public void demoConfigAndVersion() throws Exception {
        DemoConfigTO demo = server.loadDemoConfig();
        assertEquals(1, demo.getResult());
        assertTrue(demo.getVideoPage().startsWith("https://video.example/hls/"));

        // This is the JSON shape that Updater.checkForUpdate reads: version and file under data.
        JSONObject version = new JSONObject(server.checkVersionUpdate()).getJSONObject("data");
        assertEquals("1.0", version.getString("version"));
        assertTrue(version.getString("file").endsWith(".apk"));
    }

    @Test
    public void parserBranches() throws Exception {
        // Shared fields, errors, and unknown names of any shape skipped.
        BaseTO base = AAAParser.parseBase("{\"x\":{\"a\":[1,{}]},\"result\":-1,\"err\":3,"
                + "\"errMessage\":[\"one\",\"two\"],\"reply\":2,\"dataReady\":1,\"action\":4,\"y\":[null]}");
        assertEquals(-1, base.getResult());
        assertEquals(3, base.getErr());
        assertEquals(List.of("one", "two"), base.getErrMessage());
        assertEquals(2, base.getReply());
        assertEquals(1, base.getDataReady());
        assertEquals(4, base.getAction());

        // Flat reply format.
        LoginTO flat = AAAParser.parseLogin("{\"result\":1,\"errMessage\":[\"note\"],\"public_key\":\"P\","
                + "\"name\":\"t1\",\"client_ip\":\"10.0.0.2\",\"subnet\":32,\"skip\":{\"k\":1},"
                + "\"server\":{\"url\":\"h\",\"port\":51820,\"ip\":\"0.0.0.0\",\"subnet\":0,\"key\":\"S\",\"z\":true},"
                + "\"mtu\":1400,\"client_port\":5}");
        assertEquals(1, flat.getResult());
        assertEquals(List.of("note"), flat.getErrMessage());
        WGTunnelTO t1 = flat.getTunnels().get(0);
        assertEquals("t1", t1.getName());
        assertEquals(List.of("10.0.0.2/32"), t1.getAddress());
        assertEquals(1400, t1.getMtu());
        assertEquals(5, t1.getListenPort());
        // The nested server object supplies the single peer. Its key becomes the peer's public key
        // and its port the peer's port.
        assertEquals("S", t1.getPeers().get(0).getPubKey());
        assertEquals(51820, t1.getPeers().get(0).getPort());

        // Version 2 reply format, unknown names at every level.
        LoginTO v2 = AAAParser.parseLogin2("{\"result\":-1,\"errMessage\":[\"bad\"],\"extra\":[1],"
                + "\"token\":\"T\",\"is_temp_password\":false,\"tunnels\":[{\"name\":\"n\",\"q\":{},"
                + "\"interface\":{\"address\":\"10.1.0.2/32\",\"q\":[]},\"peers\":[{\"endpoint\":\"e:1\",\"q\":null}]}]}");
        // A result of -1 still has its token and tunnels parsed, so an error result does not stop
        // parsing.
        assertEquals(-1, v2.getResult());
        assertEquals(List.of("bad"), v2.getErrMessage());
        assertEquals("T", v2.getAccessToken());
        assertEquals("e:1", v2.getTunnels().get(0).getPeers().get(0).getEndpoint());
        // Here the address already arrives in CIDR form and is kept as a single list entry.
        assertEquals(List.of("10.1.0.2/32"), v2.getTunnels().get(0).getAddress());

        DemoConfigTO demo = AAAParser.parseDemoConfig("{\"result\":-1,\"errMessage\":[\"Unknown action\"],\"w\":{}}");
        assertEquals(-1, demo.getResult());
        // A failed demo config leaves videoPage null, not empty.
        assertNull(demo.getVideoPage());
        // A successful reply with no errors field gives null errors.
        assertNull(AAAParser.parseForgetPass("{\"success\":true,\"message\":\"m\",\"data\":{}}").getErrors());
    }
}
