/*
 * Describes the single elevation coverage of an ElevationTileSet: square tiles of one fixed size
 * at every level, ElevationData as native format, and the given reference.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.RasterTileSetCoverage;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.elevation.ElevationData;
import com.luciad.reference.ILcdGeoReference;

class ElevationCoverage implements RasterTileSetCoverage {

  private int tileSize;
  /**
   * Samples in one tile, tileSize squared.
   */
  private int pixelsPerTile;

  private final TileFormat nativeFormat;
  private ILcdGeoReference nativeReference;
  final ElevationTileSet owner;

  public ElevationCoverage(ElevationTileSet owner, ILcdGeoReference reference, int tileSize) {
    this.owner = owner;
    this.nativeFormat = new TileFormat(ElevationData.class);
    this.nativeReference = reference;
    this.tileSize = tileSize;
    pixelsPerTile = tileSize * tileSize;
  }

  /**
   * Samples per square unit of the owner's bounds at level l. With 256-sample tiles and 4 by 2
   * tiles over 360 by 180 units, this is 65536 / 8100, about 8.1.
   */
  public double getPixelDensity(int l) {
    double d = owner.getTileColumnCount(l) / owner.bounds.getWidth() * (owner.getTileRowCount(l) / owner.bounds.getHeight());
    return pixelsPerTile * d;
  }

  @Override
  public int getTileWidth(int i) {
    return tileSize;
  }

  @Override
  public int getTileHeight(int i) {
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
  public TileFormat getNativeFormat() {
    return nativeFormat;
  }

  @Override
  public ILcdGeoReference getNativeGeoReference() {
    return nativeReference;
  }
}
