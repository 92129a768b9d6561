/*
 * Raster coverage that answers tile width, tile height and pixel density for each level from three
 * arrays indexed by level. One constructor gives every level of a tile set the same tile size and
 * computes each level's density through TLinEarthTileSetUtil. The other stores the supplied arrays
 * as they are. A level outside the array length throws ArrayIndexOutOfBoundsException.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

/**
 * Raster {@link ILcdEarthTileSetCoverage tile set coverage} with a tile size and pixel density per level of detail.
 */
public class TLinEarthRasterTileSetCoverage
    extends TLcdEarthTileSetCoverage
    implements ILcdEarthRasterTileSetCoverage {

  private final double[] pixelDensities;
  private final int[] tileWidths;
  private final int[] tileHeights;

  public TLinEarthRasterTileSetCoverage(ILcdEarthTileSet aTileSet, String aName, final CoverageType aCoverageType, TLcdEarthTileFormat aDataFormat, ILcdGeoReference aGeoReference, int aTileWidth, int aTileHeight) {
    super(aName, aCoverageType, aDataFormat, aGeoReference);

    // A tile set with five levels gets five entries in each array, for levels 0 to 4.
    tileWidths = new int[aTileSet.getLevelCount()];
    tileHeights = new int[aTileSet.getLevelCount()];
    pixelDensities =  new double[aTileSet.getLevelCount()];
    for (int i = 0; i < pixelDensities.length; i++) {
      tileWidths[i] = aTileWidth;
      tileHeights[i] = aTileHeight;
      // Width and height for level i are stored before this call because getTileWidth(i) and
      // getTileHeight(i) read them back. Reversing the order would pass 0 for both.
      pixelDensities[i] = TLinEarthTileSetUtil.getPixelDensity(aTileSet, i, getTileWidth(i), getTileHeight(i));
    }
  }

  public TLinEarthRasterTileSetCoverage(final String aName, final ILcdEarthTileSetCoverage.CoverageType aCoverageType, TLcdEarthTileFormat aNativeFormat, ILcdGeoReference aNativeGeoReference,
                                        int[] aTileWidth, int[] aTileHeight, double[] aPixelDensities) {
    super(aName, aCoverageType, aNativeFormat, aNativeGeoReference);
    // The arrays are kept as references, so their lengths must cover every level later queried.
    tileWidths = aTileWidth;
    tileHeights = aTileHeight;
    pixelDensities = aPixelDensities;
  }

  @Override
  public double getPixelDensity(int aLevel) {
    return pixelDensities[aLevel];
  }

  @Override
  public int getTileWidth(int aLevel) {
    return tileWidths[aLevel];
  }

  @Override
  public int getTileHeight(int aLevel) {
    return tileHeights[aLevel];
  }

}
