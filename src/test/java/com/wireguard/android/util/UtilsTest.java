/*
 * Robolectric tests for three helpers: ClipboardUtils.copyTextView, checked by reading back the
 * activity's ClipboardManager; QuantityFormatter's byte sizes and "ago" texts; and the
 * StringfyUtils round trip of a TunnelDto through its escaped string form.
 */
package com.wireguard.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.wireguard.android.model.tunnel.Interface;
import com.wireguard.android.model.tunnel.Peer;
import com.wireguard.android.model.tunnel.TunnelDto;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void copyTextView() {
        // A started activity supplies the Context for the clipboard service and for the views.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        TextView address = new TextView(activity);
        address.setText("10.0.0.2/32");
        address.setContentDescription("Address");
        ClipboardUtils.copyTextView(address);
        ClipData clip = clipboard.getPrimaryClip();
        assertEquals("10.0.0.2/32", clip.getItemAt(0).getText().toString());
        // A plain TextView's clip label comes from its content description.
        assertEquals("Address", clip.getDescription().getLabel().toString());

        // An edit field is labelled by its hint.
        TextInputEditText key = new TextInputEditText(activity);
        key.setText("pubkey=");
        key.setHint("Public key");
        ClipboardUtils.copyTextView(key);
        assertEquals("pubkey=", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Public key", clipboard.getPrimaryClip().getDescription().getLabel().toString());

        // Nothing to copy: the clipboard keeps what it had.
        ClipboardUtils.copyTextView(new TextView(activity));
        assertEquals("pubkey=", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void formatBytesAndHandshakeAge() {
        QuantityFormatter f = QuantityFormatter.INSTANCE;
        // 1023 stays in bytes, while 1536 = 1.5 × 1024 becomes "1.50 KiB"; each further step
        // multiplies by 1024 and the result keeps two decimals.
        assertEquals("1023 B", f.formatBytes(1023));
        assertEquals("1.50 KiB", f.formatBytes(1536));
        assertEquals("1.50 MiB", f.formatBytes(1536L * 1024));
        assertEquals("1.50 GiB", f.formatBytes(1536L * 1024 * 1024));
        assertEquals("1.50 TiB", f.formatBytes(1536L * 1024 * 1024 * 1024));

        // 90061 s = 86400 + 3600 + 60 + 1, which is one day, one hour, one minute and one second.
        assertEquals("1 day, 1 hour, 1 minute, 1 second ago", f.formatEpochAgo(System.currentTimeMillis() - 90061_000L));
        // Units that are zero are left out, so exactly 3600 s reads as "1 hour".
        assertEquals("1 hour ago", f.formatEpochAgo(System.currentTimeMillis() - 3600_000L));
        // A time in the future gives "now" rather than a negative age.
        assertEquals("now", f.formatEpochAgo(System.currentTimeMillis() + 60_000L));
    }

    @Test
    public void tunnelDtoStringRoundTrip() {
        TunnelDto tunnel = new TunnelDto(new Interface("10.0.0.2/32", 51820, 1420, "cHJpdmF0ZQ==", "cHVibGlj"),
                "wg", List.of(new Peer("0.0.0.0/0", "vpn.example:51820", "cGVlcg==")), "https://video.example");
        String quoted = StringfyUtils.INSTANCE.convertToString(tunnel);
        // An opening brace followed by an unescaped quote would mean raw JSON, so the quotes in
        // the result must be escaped.
        assertFalse(quoted.contains("{\""));
        // The escaped text sits inside a quoted string; read back from there, it is the tunnel again.
        String json = new Gson().fromJson("\"" + quoted + "\"", String.class);
        // The assertion uses TunnelDto.equals, so every field must survive the trip.
        assertEquals(tunnel, StringfyUtils.INSTANCE.convertToTunnelDto(json));
    }
}
