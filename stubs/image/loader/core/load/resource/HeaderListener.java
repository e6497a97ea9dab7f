// Stand-in for the renamed image loader's header listener (Glide's DefaultOnHeaderDecodedListener):
// scales the decode to the requested size.
package image.loader.core.load.resource;

import android.graphics.ImageDecoder;
import android.util.Size;

import image.loader.core.load.DecodeOptions;

/** Fits the image within width x height, keeping its aspect ratio; a size of 0 or less keeps the original. */
public class HeaderListener implements ImageDecoder.OnHeaderDecodedListener {
  public final int width;
  public final int height;

  public HeaderListener(int width, int height, DecodeOptions options) {
    this.width = width;
    this.height = height;
  }

  @Override
  public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
    Size size = info.getSize();
    if (width <= 0 || height <= 0 || size.getWidth() <= 0 || size.getHeight() <= 0) {
      return;
    }
    float scale = Math.min((float) width / size.getWidth(), (float) height / size.getHeight());
    decoder.setTargetSize(Math.max(1, Math.round(size.getWidth() * scale)), Math.max(1, Math.round(size.getHeight() * scale)));
  }
}
