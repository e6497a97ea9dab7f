// Stand-in for the renamed image loader's bitmap helper (Glide's Util.getBytesPerPixel).
package image.loader.core.util;

import android.graphics.Bitmap;

public final class BitmapUtil {

  private BitmapUtil() {
  }

  /** Bytes one pixel takes in the given config; 4 for ARGB_8888 and anything unknown. */
  public static int getBitmapByteSize(Bitmap.Config config) {
    if (config == Bitmap.Config.ALPHA_8) {
      return 1;
    }
    if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
      return 2;
    }
    return config == Bitmap.Config.RGBA_F16 ? 8 : 4;
  }
}
