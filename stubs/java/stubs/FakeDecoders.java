// Stands in for the device's hardware video decoders: registers Robolectric's fake codec for the
// H.264 video of the stand-in streams (stubs/hls), so ExoPlayer can play them under Robolectric.
package stubs;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class FakeDecoders {
    private FakeDecoders() {
    }

    /** Call in each test (Robolectric resets the codec lists between tests). */
    public static void install() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("fake.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // Each input buffer is "decoded" by copying it to the output.
        ShadowMediaCodec.addDecoder("fake.avc.decoder",
                new ShadowMediaCodec.CodecConfig(150_000, 150_000, (in, out) -> out.put(in)));
    }
}
