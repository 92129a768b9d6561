package com.luciad.format.raster;

import com.luciad.internal.io.StreamUtil;
import com.luciad.io.ILcdInputStreamFactory;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.media.jai.JAI;

/**
 * An Adapter for Loading images using JAI ({@link JAI#create(String, Object)}).
 *
 * @see JAI#create(String, Object)
 *
 */
class JaiLoader implements ImageLoader {

  static final String STREAM_SOURCE = "stream";

  static {
    // Runs once, when the class is first loaded, so the tile cache is installed on the default JAI
    // instance before any loadImage call.
    JaiTileCache.install(JAI.getDefaultInstance());
  }

  private final String jaiOperation;
  private final ILcdInputStreamFactory streamFactory;

  /**
   * Create a loader executing the {@link JAI#create(String, Object)} operation with the given string.
   *
   * @param jaiOperation the JAI operation to use
   */
  JaiLoader(String jaiOperation, ILcdInputStreamFactory streamFactory) {
    this.jaiOperation = jaiOperation;
    this.streamFactory = streamFactory;
  }


  @Override
  public RenderedImage loadImage(String imageData) throws IOException {
    // Only the "stream" operation is given an opened seekable stream. Every other operation
    // receives the imageData string itself as its parameter.
    Object source = jaiOperation.equals(STREAM_SOURCE)
                    ? StreamUtil.toSeekableStream(streamFactory.createInputStream(imageData))
                    : imageData;
    return JAI.create(jaiOperation, source);
  }
}
