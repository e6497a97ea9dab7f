// Stand-in for the renamed image loader's stream helper (Glide's ByteBufferUtil.fromStream).
package image.loader.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class StreamUtil {

  private StreamUtil() {
  }

  /** Reads the stream to its end into one buffer; the stream is left open. */
  public static ByteBuffer toByteBuffer(InputStream source) throws IOException {
    return ByteBuffer.wrap(source.readAllBytes());
  }
}
