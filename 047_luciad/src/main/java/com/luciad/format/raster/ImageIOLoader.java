package com.luciad.format.raster;

import com.luciad.internal.io.StreamUtil;
import com.luciad.io.ILcdInputStreamFactory;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * An adapter for Loading images using {@link ImageIO#read(InputStream) Image I/O}.
 *
 * @see ImageIO#read(InputStream)
 * @see ImageIO#setUseCache(boolean)
 * @see ImageIO#setCacheDirectory(java.io.File)
 *
 */
class ImageIOLoader implements ImageLoader {

  private final ILcdInputStreamFactory streamFactory;

  ImageIOLoader(ILcdInputStreamFactory streamFactory) {
    this.streamFactory = streamFactory;
  }

  /**
   * Load an image using javax.imageio.ImageIO.
   * If disk cache is desired, it may be configured via {@link ImageIO#setUseCache(boolean) ImageIO.setUseCache(boolean)}
   * or {@link ImageIO#setCacheDirectory(java.io.File) ImageIO.setCacheDirectory(File)}.
   *
   * @param imageData the image data
   * @return the loaded image in a RenderedImage format
   * @throws IOException if the image could not be read
   */
  @Override
  public RenderedImage loadImage(String imageData) throws IOException {
    // The input is wrapped as a seekable stream before decoding. ImageIO.read returns null, not an
    // exception, when no registered reader recognizes the data, so callers can receive null.
    return ImageIO.read(StreamUtil.toSeekableStream(streamFactory.createInputStream(imageData)));
  }
}
