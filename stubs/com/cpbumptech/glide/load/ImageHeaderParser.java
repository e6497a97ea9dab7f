// Stand-in for the renamed image loader's ImageHeaderParser (Glide's com.bumptech.glide.load.ImageHeaderParser):
// only the image types; image.loader.core.ImageTypeParser reads the header.
package com.cpbumptech.glide.load;

/** A reader of image headers; here it only names the types a header can show. */
public interface ImageHeaderParser {

  enum ImageType {
    WEBP,
    ANIMATED_WEBP,
    AVIF,
    ANIMATED_AVIF,
    UNKNOWN
  }
}
