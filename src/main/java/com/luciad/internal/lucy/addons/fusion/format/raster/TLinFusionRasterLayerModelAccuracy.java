/*
 * Supplies the raster-specific parts of the Fusion layer accuracy. It accepts only raster coverage
 * metadata, and the base class calls it only when the coverage has no scale denominators. In that
 * case it uses a fixed top level and derives each level's pixel density from the coverage's pixel
 * grid at that level.
 */
package com.luciad.internal.lucy.addons.fusion.format.raster;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.lucy.addons.fusion.format.vector.FusionLayerModelAccuracy;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdBounds;

/**
 * Implementation of ILinLayerModelAccuracy for Fusion raster layers.
 */
public class TLinFusionRasterLayerModelAccuracy extends FusionLayerModelAccuracy {

  public TLinFusionRasterLayerModelAccuracy(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  protected boolean canHandle(ALfnCoverageMetadata aCoverageMetadata) {
    return aCoverageMetadata instanceof TLfnRasterCoverageMetadata;
  }

  @Override
  protected int getMaxLevelWhenNoScaleDenominators(ALfnCoverageMetadata aCoverageMetadata) {
    // The base class adds one to this, so it reports 25 levels (0 through 24) without scale
    // denominators.
    return 24;
  }

  @Override
  protected double getPixelDensityWhenNoScaleDenominators(ALfnCoverageMetadata aCoverageMetadata, int aLevel) {
    TLfnRasterCoverageMetadata rasterCoverageMetadata = (TLfnRasterCoverageMetadata) aCoverageMetadata;
    ILcdBounds boundingBox = aCoverageMetadata.getBoundingBox();
    // Each level doubles the row and column counts through the shift. Example: 2 rows at level 0
    // become 2 << 3 = 16 rows at level 3.
    long coverageHeightAtLevel = aCoverageMetadata.getLevel0RowCount() << aLevel;
    long coverageWidthAtLevel = aCoverageMetadata.getLevel0ColumnCount() << aLevel;
    return TLinEarthTileSetUtil.getPixelDensity(
        boundingBox, coverageHeightAtLevel, coverageWidthAtLevel, rasterCoverageMetadata.getTileWidth(),
        rasterCoverageMetadata.getTileHeight());
  }
}
