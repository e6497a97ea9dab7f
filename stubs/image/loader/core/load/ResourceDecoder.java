// Stand-in for the renamed image loader's ResourceDecoder (Glide's com.bumptech.glide.load.ResourceDecoder).
package image.loader.core.load;

import java.io.IOException;

import image.loader.core.load.engine.Resource;

/** Turns a source T into a resource Z; canDecode is asked first. */
public interface ResourceDecoder<T, Z> {

  Resource<Z> decode(T source, int width, int height, DecodeOptions options) throws IOException;

  boolean canDecode(T source, DecodeOptions options);
}
