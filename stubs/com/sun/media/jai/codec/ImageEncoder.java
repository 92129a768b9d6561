/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Encodes an image onto a stream.
 */
public interface ImageEncoder {

  /**
   * The JAI interface also encodes a raster with a color model and has getters for its stream and
   * parameters. This one declares only this method.
   */
  void encode(RenderedImage aImage) throws IOException;
}
