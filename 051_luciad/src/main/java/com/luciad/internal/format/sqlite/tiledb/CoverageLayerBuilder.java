package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tile.TileSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.SpatialReference;

/**
 * Lazily creates a {@link WarpTileLayer} that warps the given tile source to the target reference.
 */
class CoverageLayerBuilder extends ThreadLocalTileSource {

  /**
   * Holds the source tile source, the target grid and both references. The warp layer itself is
   * built only in createDelegate.
   */
  final TileSource coverage;
  final TileGridSpec gridSpec;
  final ILcdModelReference modelReference;
  final SpatialReference reference;

  CoverageLayerBuilder(TileSource aCoverage, TileGridSpec aGridSpec, ILcdModelReference aModelReference, SpatialReference aReference) {
    coverage = aCoverage;
    gridSpec = aGridSpec;
    modelReference = aModelReference;
    reference = aReference;
  }

  @Override
  protected TileSource createDelegate() {
    // The model reference must also be a SpatialReference for this cast. The source reference is
    // passed before the target reference.
    return new WarpTileLayer(coverage, gridSpec.bounds, gridSpec.level,
                             gridSpec.rows,
                             gridSpec.columns,
                             gridSpec.tileSize,
                             (SpatialReference) modelReference,
                             reference);
  }
}
