/*
 * Tiled variant of CoverageFormatBase for TiledCoverageMetadata; its count and scales apply when
 * the coverage lists no explicit levels.
 */
package com.luciad.internal.lucy.addons.fusion.format.tiled;

import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TiledCoverageMetadata;
import com.luciad.internal.earth.tiling.TileScales;
import com.luciad.internal.lucy.addons.fusion.format.coverage.CoverageFormatBase;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Class that provides level and scale information for tiled tilestore coverages.
 */
public class TiledCoverageFormat extends CoverageFormatBase {

  public TiledCoverageFormat(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  protected boolean supportsCoverage(CoverageMetadata aCoverage) {
    return aCoverage instanceof TiledCoverageMetadata;
  }

  @Override
  protected int getLevelCount(CoverageMetadata aCoverage) {
    // Fixed regardless of the coverage; the base adds 1, so such coverages report 27 levels.
    return 26;
  }

  @Override
  protected double computeScale(CoverageMetadata aCoverage, int aLevel) {
    TiledCoverageMetadata tiledCoverage = (TiledCoverageMetadata) aCoverage;
    // The shift doubles the column and row counts per level: 2 columns and 1 row at level 0 become
    // 16 columns and 8 rows at level 3. The scale follows from these counts, the bounds and the
    // tile size.
    return TileScales.computeScale(aCoverage.getBounds(), aCoverage.getLevel0ColumnCount() << aLevel, aCoverage.getLevel0RowCount() << aLevel, tiledCoverage.getTileWidth(), tiledCoverage.getTileHeight());
  }
}
