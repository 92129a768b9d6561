package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.RenderedImage;

public class TLinEarthGXYRasterPainterUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthGXYRasterPainterUtil.class);

  /**
   * Tiles in this format are delivered as RenderedImage.
   */
  public static final TLcdEarthTileFormat PAINTER_IMAGE_TILE_FORMAT = new TLcdEarthTileFormat(RenderedImage.class);

  private TLinEarthGXYRasterPainterUtil() {
  }

  /**
   * Returns <code>true</code> if the coverage is a raster coverage and the tile set supports the painter image
   * tile format for it.
   *
   * @param aTileSet  the tile set
   * @param aCoverage the tile set coverage
   * @return <code>true</code> if the tile coverage can be painted by the specified tile set
   */
  public static boolean isValidCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    // The instanceof test runs first, so a null or non-raster coverage returns false without
    // asking the tile set. A raster coverage with a null tile set throws a NullPointerException.
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage
        && aTileSet.isFormatSupported(aCoverage, PAINTER_IMAGE_TILE_FORMAT)) {
      return true;
    }
    return false;
  }
}
