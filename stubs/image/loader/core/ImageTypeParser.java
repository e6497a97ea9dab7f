// Stand-in for the renamed image loader's header sniffing (Glide's ImageHeaderParserUtils with its
// default header parser): tells animated WebP and AVIF from still ones by the file's first bytes.
package image.loader.core;

import com.cpbumptech.glide.load.ImageHeaderParser;
import com.cpbumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import image.loader.core.load.engine.pool.BitmapPool;

/**
 * Reads the type from the header itself, as the loader's default parser does; the parser list and
 * the pool are taken for the signature only.
 */
public final class ImageTypeParser {

  /** Bytes read from a stream; a longer WebP header falls back to its VP8X animation flag. */
  private static final int HEADER_LIMIT = 8 * 1024;
  /** The animation bit of the VP8X flags byte. */
  private static final int ANIMATION_FLAG = 0x02;

  private ImageTypeParser() {
  }

  /** Leaves the buffer's position where it was. */
  public static ImageType getType(List<ImageHeaderParser> parsers, ByteBuffer source) {
    return source == null ? ImageType.UNKNOWN : sniff(source.slice());
  }

  /**
   * Marks and resets the stream around the read. A stream that can't mark is refused, since reading
   * its header would take away bytes the decode needs.
   */
  public static ImageType getType(List<ImageHeaderParser> parsers, InputStream source, BitmapPool pool) {
    if (source == null || !source.markSupported()) {
      return ImageType.UNKNOWN;
    }
    try {
      source.mark(HEADER_LIMIT);
      byte[] header = source.readNBytes(HEADER_LIMIT);
      source.reset();
      return sniff(ByteBuffer.wrap(header));
    } catch (IOException e) {
      return ImageType.UNKNOWN;
    }
  }

  private static ImageType sniff(ByteBuffer b) {
    if (b.limit() >= 16 && is(b, 0, "RIFF") && is(b, 8, "WEBP")) {
      return webp(b.order(ByteOrder.LITTLE_ENDIAN));
    }
    if (b.limit() >= 16 && is(b, 4, "ftyp")) {
      return avif(b.order(ByteOrder.BIG_ENDIAN));
    }
    return ImageType.UNKNOWN;
  }

  /**
   * Only the extended format (VP8X) can animate. With the flag set, the chunks are walked: ANIM
   * confirms the animation, image data before it means a still image.
   */
  private static ImageType webp(ByteBuffer b) {
    if (!is(b, 12, "VP8X") || b.limit() < 21 || (b.get(20) & ANIMATION_FLAG) == 0) {
      return ImageType.WEBP;
    }
    for (long at = 12; at + 8 <= b.limit(); ) {
      int chunk = (int) at;
      if (is(b, chunk, "ANIM")) {
        return ImageType.ANIMATED_WEBP;
      }
      if (is(b, chunk, "VP8 ") || is(b, chunk, "VP8L") || is(b, chunk, "ALPH")) {
        return ImageType.WEBP;
      }
      long size = b.getInt(chunk + 4) & 0xFFFFFFFFL;
      at += 8 + size + (size & 1);
    }
    return ImageType.ANIMATED_WEBP;
  }

  /** The ftyp box: major brand, minor version, then compatible brands; "avis" is an image sequence. */
  private static ImageType avif(ByteBuffer b) {
    long size = b.getInt(0) & 0xFFFFFFFFL;
    int end = size >= 16 && size < b.limit() ? (int) size : b.limit();
    boolean still = false;
    for (int at = 8; at + 4 <= end; at += 4) {
      if (at == 12) {
        continue;
      }
      if (is(b, at, "avis")) {
        return ImageType.ANIMATED_AVIF;
      }
      still |= is(b, at, "avif");
    }
    return still ? ImageType.AVIF : ImageType.UNKNOWN;
  }

  private static boolean is(ByteBuffer b, int at, String tag) {
    byte[] want = tag.getBytes(StandardCharsets.US_ASCII);
    for (int i = 0; i < want.length; i++) {
      if (b.get(at + i) != want[i]) {
        return false;
      }
    }
    return true;
  }
}
