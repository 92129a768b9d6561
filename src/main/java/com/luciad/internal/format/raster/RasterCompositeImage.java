/*
 * Composites several JAI source images into one point-operation image. For each destination
 * rectangle, every source is clipped to the area it covers and drawn in source order, so later
 * sources paint over earlier ones. An optional color model, when set, replaces each source's own
 * color model while its pixels are read.
 */
package com.luciad.internal.format.raster;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;
import javax.media.jai.PointOpImage;

public class RasterCompositeImage extends PointOpImage {
  private final ColorModel defaultColorModel;

  public RasterCompositeImage(Vector aSources, ImageLayout aLayout, Map aConfiguration) {
    this(aSources, aLayout, aConfiguration, null);
  }

  public RasterCompositeImage(Vector aSources, ImageLayout aLayout, Map aConfiguration, ColorModel aDefaultColorModel) {
    // Passing false asks JAI not to cobble sources, so it calls the PlanarImage-array form of
    // computeRect below.
    super(aSources, aLayout, aConfiguration, false);
    defaultColorModel = aDefaultColorModel;
  }

  protected void computeRect(PlanarImage [] aSources, WritableRaster aDestinationRaster, Rectangle aDestinationRect) {
    Rectangle [] sourceRects = new Rectangle[aSources.length];
    for (int i = 0; i < aSources.length; i++) {
      sourceRects[i] = mapDestRect(aDestinationRect, i);
      if (sourceRects[i] != null) {
        sourceRects[i] = sourceRects[i].intersection(aSources[i].getBounds());
      }
      // Rectangle.intersection gives an empty rectangle when a source doesn't overlap, so such
      // sources are skipped like unmapped ones.
      if (sourceRects[i] != null && sourceRects[i].isEmpty()) {
        sourceRects[i] = null;
      }
    }
    ColorModel colorModel = getColorModel();
    // The translated child starts at (0, 0), so each source is drawn at its offset from the
    // destination raster's origin.
    BufferedImage destImage = new BufferedImage(colorModel, aDestinationRaster.createWritableTranslatedChild(0, 0), colorModel.isAlphaPremultiplied(), new Hashtable());
    Graphics2D g = destImage.createGraphics();
    for (int i = 0; i < aSources.length; i++) {
      Rectangle sourceRect = sourceRects[i];
      if (sourceRect != null) {
        PlanarImage source = aSources[i];
        BufferedImage img = source.getAsBufferedImage(sourceRect, defaultColorModel != null ? defaultColorModel : source.getColorModel());
        // Source pixels are placed relative to the destination origin. For example, source x 300
        // with destination minX 256 is drawn at x 44.
        g.drawImage(img, sourceRect.x - aDestinationRaster.getMinX(), sourceRect.y - aDestinationRaster.getMinY(), null);
      }
    }
    g.dispose();
  }
}
