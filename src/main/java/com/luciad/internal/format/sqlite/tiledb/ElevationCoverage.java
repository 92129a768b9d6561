/*
 * Reports an ElevationTileSet's elevation tiles through the earth tile set coverage interface:
 * tile width and height at every level both equal the one size given at construction, the native
 * format carries TLcdEarthElevationData, and the native reference is the target reference passed
 * in. Pixel density per level is derived from the tile set's column and row counts at that level
 * and its bounds.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.reference.ILcdGeoReference;

/**
 * Single coverage shared by all levels of an ElevationTileSet, with square tiles of a fixed size.
 */
class ElevationCoverage implements ILcdEarthRasterTileSetCoverage {
  final ElevationTileSet elevationTileSet;

  private final TLcdEarthTileFormat nativeFormat;
  private ILcdGeoReference nativeGeoReference;
  private int pixelsPerTile;
  private int tileSize;

  public ElevationCoverage(ElevationTileSet aElevationTileSet, ILcdGeoReference aTargetReference, int aTileWidth) {
    elevationTileSet = aElevationTileSet;
    nativeFormat = new TLcdEarthTileFormat(TLcdEarthElevationData.class);
    nativeGeoReference = aTargetReference;
    this.tileSize = aTileWidth;
    pixelsPerTile = tileSize * tileSize;
  }


  /**
   * Output pixels per squared unit of the target bounds at the given level, grid cell count times
   * pixels per tile.
   */
  public double getPixelDensity(int aLevel) {
    // Example: 4 tile columns over a width of 2 gives 2, and 2 tile rows over a height of 1 gives
    // 2, so 4 tiles per unit; with 256-pixel tiles that is 4 * 65536 = 262144.
    double rowsPerTile = elevationTileSet.getTileColumnCount(aLevel) / elevationTileSet.bounds.getWidth();
    double columnsPerTile = elevationTileSet.getTileRowCount(aLevel) / elevationTileSet.bounds.getHeight();
    double tilesPerUnit  = rowsPerTile * columnsPerTile;
    return pixelsPerTile * tilesPerUnit;
  }

  @Override
  public int getTileWidth(int aLevel) {
    // aLevel is ignored, so every level reports the same square size.
    return tileSize;
  }

  @Override
  public int getTileHeight(int aLevel) {
    return tileSize;
  }

  @Override
  public String getName() {
    return "Elevation";
  }

  @Override
  public CoverageType getCoverageType() {
        return CoverageType.ELEVATION;
  }

  @Override
  public TLcdEarthTileFormat getNativeFormat() {
    return nativeFormat;
  }

  @Override
  public ILcdGeoReference getNativeGeoReference() {
    return nativeGeoReference;
  }

}
