/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Decodes the pages of an encoded image.
 */
public interface ImageDecoder {

  /**
   * Only the page count and rendered image decoding are declared. The JAI interface also has
   * raster decoding and getters for its stream and parameters.
   */
  int getNumPages() throws IOException;

  RenderedImage decodeAsRenderedImage() throws IOException;

  RenderedImage decodeAsRenderedImage(int aPage) throws IOException;
}
