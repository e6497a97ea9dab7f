// Stand-in for the renamed image loader's BitmapPool (Glide's com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool):
// the type only, as its one caller just passes it on.
package image.loader.core.load.engine.pool;

/** A pool of reusable bitmaps. */
public interface BitmapPool {
}
