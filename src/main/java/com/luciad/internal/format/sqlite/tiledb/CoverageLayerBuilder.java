package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;

/**
 * Lazily creates a {@link WarpTileLayer} that warps the given tile source to the target reference.
 */
class CoverageLayerBuilder extends ThreadLocalTileSource {

  /**
   * Holds the source tile source, the target grid and both references. The warp layer itself is
   * built only in createDelegate.
   */
  final ILcdEarthTileSet coverage;
  final TileGridSpec gridSpec;
  final ILcdModelReference modelReference;
  final ILcdGeoReference reference;

  CoverageLayerBuilder(ILcdEarthTileSet aCoverage, TileGridSpec aGridSpec, ILcdModelReference aModelReference, ILcdGeoReference aReference) {
    coverage = aCoverage;
    gridSpec = aGridSpec;
    modelReference = aModelReference;
    reference = aReference;
  }

  @Override
  protected ILcdEarthTileSet createDelegate() {
    // The model reference must also be an ILcdGeoReference for this cast. The source reference is
    // passed before the target reference.
    return new WarpTileLayer(coverage, gridSpec.bounds, gridSpec.level,
                             gridSpec.rows,
                             gridSpec.columns,
                             gridSpec.tileSize,
                             (ILcdGeoReference) modelReference,
                             reference);
  }
}
