/*
 * Glide ResourceDecoders for animated WebP and AVIF, built on the platform ImageDecoder. The
 * ByteBuffer and InputStream decoders each check the header type in handles using the shared
 * parser list. In decode they turn their input into an ImageDecoder.Source and delegate to the
 * outer decode, which wraps the drawable in AnimatedImageResource. The outer instance holds the
 * parsers and the array pool that both wrappers reuse.
 */
package image.animated;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Decodes animated images (Animated WebP, AVIF) into Drawables that extend {@link AnimatedImageDrawable}. */
public final class AnimatedImageDecoder {

  public final List<ImageHeaderParser> parsers;
  public final ArrayPool pool;

  public AnimatedImageDecoder(List<ImageHeaderParser> parsers, ArrayPool pool) {
    this.parsers = parsers;
    this.pool = pool;
  }

  /**
   * Animated WebP is always accepted, animated AVIF only from API level 31 (S); every other type,
   * static images included, makes handles return false.
   */
  public final boolean isAnimated(ImageHeaderParser.ImageType type) {
    return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
            || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
  }

  public Resource<Drawable> decode(
      ImageDecoder.Source source, int width, int height, Options options) throws IOException {
    // The listener receives the requested width, height and options and is invoked by ImageDecoder
    // once the header has been decoded.
    DefaultOnHeaderDecodedListener listener = new DefaultOnHeaderDecodedListener(width, height, options);
    Drawable drawable = ImageDecoder.decodeDrawable(source, listener);
    // Any drawable that is not animated is rejected with an IOException instead of being returned
    // as a resource that cannot play.
    if (!(drawable instanceof AnimatedImageDrawable)) {
      throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
    }
    return new AnimatedImageResource((AnimatedImageDrawable) drawable);
  }

  public static final class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {
    public final AnimatedImageDecoder decoder;

    public ByteBufferDecoder(AnimatedImageDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
      ImageDecoder.Source imageSource = ImageDecoder.createSource(source);
      return decoder.decode(imageSource, width, height, options);
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) throws IOException {
      return decoder.isAnimated(ImageHeaderParserUtils.getType(decoder.parsers, source));
    }
  }

  public static final class InputStreamDecoder implements ResourceDecoder<InputStream, Drawable> {
    public final AnimatedImageDecoder decoder;

    public InputStreamDecoder(AnimatedImageDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(InputStream source, int width, int height, Options options) throws IOException {
      // The whole stream is read into a ByteBuffer first, because the source here is built from a
      // buffer.
      ImageDecoder.Source imageSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
      return decoder.decode(imageSource, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
      // Stream type detection also passes the shared ArrayPool to the header parsers.
      return decoder.isAnimated(ImageHeaderParserUtils.getType(decoder.parsers, source, decoder.pool));
    }
  }

  public static final class AnimatedImageResource implements Resource<Drawable> {
    public final AnimatedImageDrawable drawable;

    public AnimatedImageResource(AnimatedImageDrawable drawable) {
      this.drawable = drawable;
    }

    @Override
    public Drawable get() {
      return drawable;
    }

    @Override
    public int getSize() {
      // Estimated as two ARGB_8888 frames: a 100 by 100 image gives 100 * 100 * 4 * 2 = 80,000
      // bytes.
      return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * Util.getBytesPerPixel(Bitmap.Config.ARGB_8888) * 2;
    }

    @Override
    public Class<Drawable> getResourceClass() {
      return Drawable.class;
    }

    @Override
    public void recycle() {
      // Stops playback and removes all registered animation callbacks so none fire after the
      // resource is recycled.
      drawable.stop();
      drawable.clearAnimationCallbacks();
    }
  }
}
