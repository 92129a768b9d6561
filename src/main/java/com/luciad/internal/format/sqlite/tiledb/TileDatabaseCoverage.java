package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;

/**
 * Tile set coverage for a tile database.
 */
class TileDatabaseCoverage implements ILcdEarthRasterTileSetCoverage {

  private TileDatabaseTileSet tileSet;
  TileSetInfo levelMetadata;
  private CoverageType coverageType;
  private TLcdEarthTileFormat nativeFormat;

  /**
   * Create a new coverage.
   *
   * @param aTileSet The tile set containing the coverage.
   * @param aMetadata The metadata of the coverage.
   * @param aCoverageType The type of this coverage.
   * @param aNativeFormat The native format of this coverage.
   */
  TileDatabaseCoverage(TileDatabaseTileSet aTileSet, TileSetInfo aMetadata, CoverageType aCoverageType, TLcdEarthTileFormat aNativeFormat) {
    tileSet = aTileSet;
    levelMetadata = aMetadata;
    coverageType = aCoverageType;
    nativeFormat = aNativeFormat;
  }

  /**
   * Gives pixels per unit of area. For example, a level covering 100 by 50 with 2 by 1 tiles of
   * 256 by 256 pixels: 5000 / 2 = 2500 per tile, and 65536 / 2500 = 26.2144.
   */
  public double getPixelDensity(int aLevel) {
    double value = levelMetadata.getLevelCoverage(aLevel).getWidth() * levelMetadata.getLevelCoverage(aLevel).getHeight()
        / (tileSet.getTileRowCount(aLevel) * tileSet.getTileColumnCount(aLevel));
    return (getTileWidth(aLevel) * getTileHeight(aLevel)) / value;
  }

  @Override
  public int getTileWidth(int aLevel) {
    return levelMetadata.getTileWidth(aLevel);
  }

  @Override
  public int getTileHeight(int aLevel) {
    return levelMetadata.getTileHeight(aLevel);
  }

  @Override
  public String getName() {
    return levelMetadata.getName();
  }

  @Override
  public CoverageType getCoverageType() {
    return coverageType;
  }

  @Override
  public TLcdEarthTileFormat getNativeFormat() {
    return nativeFormat;
  }

  @Override
  public ILcdGeoReference getNativeGeoReference() {
    return levelMetadata.getReference();
  }
}
