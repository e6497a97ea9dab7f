// Stand-in for the renamed image loader's decode options (Glide's com.bumptech.glide.load.Options).
package image.loader.core.load;

/** The options of one decode; the stand-in's decoders read none. */
public final class DecodeOptions {
}
