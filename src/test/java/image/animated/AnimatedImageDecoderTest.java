/*
 * Checks that the animated-image decoder, through both its ByteBuffer and its InputStream wrapper,
 * accepts a WebP whose VP8X chunk sets the animation flag and refuses one that does not. The
 * handles helper gives the same bytes to both wrappers and requires them to agree, so one test
 * covers both entry points.
 */
package image.animated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnimatedImageDecoderTest {

    /**
     * Only handles is exercised, so the second constructor argument is passed as null.
     */
    private final AnimatedImageDecoder decoder = new AnimatedImageDecoder(Collections.singletonList(new DefaultImageHeaderParser()), null);

    /** An extended WebP header: VP8X (animation flag as asked), then an ANIM or a VP8L chunk. */
    private static byte[] webp(boolean animated) {
        // The total is 44 bytes: a 12-byte RIFF header, an 18-byte VP8X chunk (8 header + 10
        // payload) and a 14-byte chunk (8 + 6). The RIFF size of 36 counts everything after its
        // own first 8 bytes.
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36).put(ascii("WEBP"));
        // Bit 0x02 of the first VP8X payload byte is WebP's animation flag. The other 9 payload
        // bytes (reserved bits and canvas size) stay zero.
        b.put(ascii("VP8X")).putInt(10).put((byte) (animated ? 0x02 : 0)).put(new byte[9]);
        b.put(ascii(animated ? "ANIM" : "VP8L")).putInt(6).put(new byte[6]);
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** Asks both decoders; the buffer keeps its position. */
    private boolean handles(byte[] bytes) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        boolean fromBuffer = new AnimatedImageDecoder.ByteBufferDecoder(decoder).handles(buffer, null);
        // The check must leave the buffer's position at 0, so a decoder that consumed the buffer
        // fails here.
        assertEquals(0, buffer.position());
        InputStream stream = new BufferedInputStream(new ByteArrayInputStream(bytes));
        boolean fromStream = new AnimatedImageDecoder.InputStreamDecoder(decoder).handles(stream, null);
        assertEquals(fromBuffer, fromStream);
        return fromBuffer;
    }

    @Test
    public void acceptsAnimatedWebpAndRefusesStillOne() throws IOException {
        assertTrue(handles(webp(true)));
        assertFalse(handles(webp(false)));
    }
}
