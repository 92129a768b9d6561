/*
 * Describes one terrain tile coverage: a name, a native reference, one square tile size shared by
 * every level, and per-level pixel densities that are computed once in the constructor and then
 * only read.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.b.j;
import com.luciad.earth.b.n;
import com.luciad.shape.ILcdBounds;

/**
 * Implementation of a coverage for terrain layers.
 * Takes tile mesh specifications into account by allowing non-standard tile sizes.
 *
 */
class TerrainCoverage implements ILcdEarthRasterTileSetCoverage {

  private String name;
  private com.luciad.reference.ILcdGeoReference nativeReference;
  private int tileSize;
  private double[] pixelDensities;

  public TerrainCoverage(String aName,
                         com.luciad.reference.ILcdGeoReference aNativeReference,
                         ILcdBounds aWorldBounds,
                         int aLevelCount,
                         int aTileSize,
                         int aLevel0RowCount,
                         int aLevel0ColumnCount) {
    name = aName;
    nativeReference = aNativeReference;
    tileSize = aTileSize;

    // Computed once here; getPixelDensity indexes this array directly by level, so the valid
    // levels depend on its length. The row and column counts are passed in column-then-row order,
    // the reverse of the constructor parameters.
    pixelDensities = com.luciad.internal.util.i.c.a(aNativeReference, aWorldBounds,
                                                         aTileSize, aLevelCount, aLevel0ColumnCount,
                                                         aLevel0RowCount);
  }

  @Override
  public double getPixelDensity(int level) {
    return pixelDensities[level];
  }

  @Override
  public int getTileWidth(int level) {
    // Width and height ignore the level and both return tileSize, so tiles are square at every
    // level.
    return tileSize;
  }

  @Override
  public int getTileHeight(int level) {
    return tileSize;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public j getCoverageType() {
    return j.GR;
  }

  @Override
  public n getNativeFormat() {
    return new n(com.luciad.earth.b.a.a.class);
  }

  @Override
  public com.luciad.reference.ILcdGeoReference getNativeGeoReference() {
    return nativeReference;
  }
}
