/*
 * Adapts the terrain model's height sampling to a multivalued elevation tile set with a single
 * height parameter, and packs each produced tile into a single-parameter grid. TerrainModel builds
 * it with its own tile layout and forwards elevation tile requests to it.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.internal.earth.elevation.MultivaluedTileSet;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

class ElevationTileSource extends MultivaluedTileSet {

  final TerrainModel terrainModel;

  public ElevationTileSource(TerrainModel aTerrainModel,
                             int aTileSize,
                             long aWidth,
                             long aHeight,
                             ILcdBounds aBounds,
                             ILcdGeoReference aReference,
                             int aTileLevel) {
    // Samplers come from a HeightFunctionFactory bound to the same model, and the parameter list
    // is the one-element HEIGHT_PARAMETERS.
    super(aTileSize, aWidth, aHeight, aBounds, aReference,
          aTileLevel, new HeightFunctionFactory(aTerrainModel), null, TerrainModel.HEIGHT_PARAMETERS);
    terrainModel = aTerrainModel;
  }

  @Override
  protected ParameterGrid createCoverage(final int aWidth,
                                         final int aHeight,
                                         final double[][] aValues,
                                         final Double[][] aRanges) {
    // Only the first value array and the first range are used, which matches the single HEIGHT
    // parameter.
    return new SingleParameterGrid(aValues[0], aWidth, aHeight, aRanges[0][0].doubleValue(), aRanges[0][1].doubleValue());
  }
}
