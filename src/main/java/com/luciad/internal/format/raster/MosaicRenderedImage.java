/*
 * Combines source images into one JAI image whose pixels are filled rectangle by rectangle in
 * computeRect. The true constructor argument makes OpImage cobble source rasters, so computeRect
 * receives one raster per source. Both map methods keep coordinates unchanged and only clip them
 * to the destination or source bounds.
 */
package com.luciad.internal.format.raster;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;

/**
 * A mosaic of rendered images: each source keeps its own position (its minimum x and y) in the
 * mosaic, which has the given layout. Where sources overlap, a later source covers an earlier one;
 * pixels that no source covers stay zero.
 */
class MosaicRenderedImage extends OpImage {

  public MosaicRenderedImage(Vector aSources, ImageLayout aLayout, Map aConfiguration) {
    super(aSources, aLayout, aConfiguration, true);
  }

  @Override
  public Rectangle mapSourceRect(Rectangle aSourceRect, int aSourceIndex) {
    return aSourceRect.intersection(getBounds());
  }

  @Override
  public Rectangle mapDestRect(Rectangle aDestRect, int aSourceIndex) {
    return aDestRect.intersection(getSourceImage(aSourceIndex).getBounds());
  }

  @Override
  protected void computeRect(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    for (Raster source : aSources) {
      if (source == null) {
        continue;
      }
      // A source at (200, 100) sized 100 by 100 against a destination rectangle (0, 0, 256, 256)
      // gives part (200, 100, 56, 100).
      Rectangle part = source.getBounds().intersection(aDestRect);
      if (!part.isEmpty()) {
        // The child keeps the part's own coordinates, so a zero offset writes each pixel back at
        // the same x and y.
        aDest.setRect(0, 0, source.createChild(part.x, part.y, part.width, part.height, part.x, part.y, null));
      }
    }
  }
}
