// Stand-in for the renamed image loader's Resource (Glide's com.bumptech.glide.load.engine.Resource).
package image.loader.core.load.engine;

/** A decoded value with its size in bytes; recycle() releases it. */
public interface Resource<Z> {

  Z get();

  int getSize();

  Class<Z> getResourceClass();

  void recycle();
}
