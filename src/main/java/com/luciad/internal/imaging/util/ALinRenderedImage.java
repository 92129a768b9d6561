package com.luciad.internal.imaging.util;

import com.sun.media.imageioimpl.common.SimpleRenderedImage;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

/**
 * Internal.
 */
public abstract class ALinRenderedImage extends SimpleRenderedImage {
  /**
   * Initializes the bounds, tile layout, sample model and color model of this image at once.
   */
  protected final void init(int aMinX, int aMinY, int aWidth, int aHeight, int aTileWidth, int aTileHeight,
                            int aTileGridXOffset, int aTileGridYOffset, SampleModel aSampleModel, ColorModel aColorModel) {
    // Writes the superclass's protected fields directly and checks nothing, so callers must pass
    // consistent sizes, tile layout and models.
    minX = aMinX;
    minY = aMinY;
    width = aWidth;
    height = aHeight;
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
    tileGridXOffset = aTileGridXOffset;
    tileGridYOffset = aTileGridYOffset;
    sampleModel = aSampleModel;
    colorModel = aColorModel;
  }

  /**
   * Forwards to {@link SimpleRenderedImage#XToTileX(int, int, int)}.
   */
  public static int xToTileX(int aX, int aTileGridXOffset, int aTileWidth) {
    // Tile indices round down, so x = -1 with offset 0 and tile width 256 gives tile -1, not 0.
    return SimpleRenderedImage.XToTileX(aX, aTileGridXOffset, aTileWidth);
  }

  /**
   * Forwards to {@link SimpleRenderedImage#YToTileY(int, int, int)}.
   */
  public static int yToTileY(int aY, int aTileGridYOffset, int aTileHeight) {
    return SimpleRenderedImage.YToTileY(aY, aTileGridYOffset, aTileHeight);
  }
}
