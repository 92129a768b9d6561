/*
 * Samples model heights at a fixed pixel density, always in the model's own reference, and writes
 * each result into slot 0 of the caller's array to match the single HEIGHT descriptor.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.List;

class HeightFunction implements ElevationSampler {

  private final double pixelDensity;

  final TerrainModel terrainModel;

  public HeightFunction(TerrainModel aTerrainModel, double aPixelDensity) {
    terrainModel = aTerrainModel;
    pixelDensity = aPixelDensity;
  }

  @Override
  public List<ElevationDescriptor> getDescriptors() {
    return TerrainModel.HEIGHT_PARAMETERS;
  }

  @Override
  public void sample(ILcdPoint aPoint, double[] aValues) {
    // aValues must have at least one slot; the caller's point is read as if given in the model
    // reference.
    aValues[0] = terrainModel.sampleHeight(aPoint, terrainModel.reference, pixelDensity);
  }

  @Override
  public ILcdBounds getBounds() {
    return terrainModel.bounds;
  }
}
