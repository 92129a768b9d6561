/*
 * Wraps a writable AWT raster as a rendered image whose color model may be null, and copies
 * samples into that raster where a given raster overlaps it.
 */
package com.luciad.internal.imaging.util;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Internal.
 * <p>
 * A {@link TLinAWTRasterRenderedImage} whose raster is writable, like a {@link java.awt.image.BufferedImage},
 * but whose color model may be {@code null} (for example for histogram or elevation data that has no
 * colors). The raster is shared, not copied: changes to it show in the image.
 */
public class TLinBufferedImage extends TLinAWTRasterRenderedImage {

  /**
   * The same object the superclass holds, kept here under its writable type so that getRaster and
   * setData need no cast.
   */
  private final WritableRaster writableRaster;

  /**
   * Creates an image that holds the given raster.
   *
   * @param aRaster     the raster; the image has its bounds
   * @param aColorModel the color model, or {@code null} if the data has none
   */
  public TLinBufferedImage(WritableRaster aRaster, ColorModel aColorModel) {
    // The superclass receives the raster as well, so reads through the image and writes through
    // getRaster see the same samples.
    super(aRaster, aColorModel);
    writableRaster = aRaster;
  }

  /**
   * Returns the raster of this image (not a copy).
   */
  @Override
  public WritableRaster getRaster() {
    return writableRaster;
  }

  /**
   * Copies the samples of the given raster into this image's raster, where both overlap.
   *
   * @param aRaster the raster to copy from, in the coordinates of this image
   */
  public void setData(Raster aRaster) {
    // Only the shared area is copied: for this raster at (0,0) size 100x100 and a source at
    // (90,90) size 20x20, the overlap is (90,90) size 10x10.
    Rectangle overlap = aRaster.getBounds().intersection(writableRaster.getBounds());
    // A source that lies wholly outside this raster changes nothing.
    if (overlap.isEmpty()) {
      return;
    }
    // The child keeps the overlap's own coordinates as its origin, so setRect writes each sample
    // back at the same place it had in the source.
    writableRaster.setRect(aRaster.createChild(overlap.x, overlap.y, overlap.width, overlap.height, overlap.x, overlap.y, null));
  }
}
