/*
 * Exposes the elevation tiles of an earth tile set as a multilevel raster by overriding two
 * protected methods of the base class. One accepts only raster coverages that can deliver
 * TLcdEarthElevationData. The other builds one ElevationTileRaster per level from the tile set and
 * coverage the base class holds.
 */
package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.format.raster.ILcdRaster;

/**
 * <p>
 * This class allows a multilevel representation of the collection of elevation tiles of an
 * {@link com.luciad.earth.tileset.ILcdEarthTileSet} by means of a
 * {@link com.luciad.format.raster.ILcdMultilevelRaster}.
 * </p>
 *
 * @see com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage
 * @see com.luciad.earth.tileset.datatype.TLcdEarthElevationData
 */
public class TLcdEarthTileSetElevationMultilevelRaster extends ALcdEarthTileSetMultilevelRaster{

  public TLcdEarthTileSetElevationMultilevelRaster(ILcdEarthTileSet aTileSet) {
    super(aTileSet);
  }

  public TLcdEarthTileSetElevationMultilevelRaster(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    super(aTileSet, aCoverage);
  }

  @Override
  protected boolean isValidRasterCoverage(ILcdEarthTileSetCoverage aCoverage) {
    // A null coverage, a coverage that is not a raster coverage, or one whose tile set does not
    // support the elevation-data format all yield false.
    return aCoverage != null && aCoverage instanceof ILcdEarthRasterTileSetCoverage &&
           getRasterTileSet().isFormatSupported(
               aCoverage, new TLcdEarthTileFormat(TLcdEarthElevationData.class));
  }

  @Override
  protected ILcdRaster createRaster(int aLevel) {
    // Each call creates a new raster for the requested level.
    return new ElevationTileRaster(getRasterTileSet(), getRasterTileSetCoverage(), aLevel);
  }

}
