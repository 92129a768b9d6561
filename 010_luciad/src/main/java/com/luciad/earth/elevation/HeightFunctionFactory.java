/*
 * Builds height samplers for the elevation tile set: each request's "pixelDensity" parameter is
 * normalized and bound into a new HeightFunction over the same terrain model.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.earth.util.ElevationSamplerFactory;
import com.luciad.internal.util.density.DensityUtil;
import com.luciad.model.ILcdModel;

import java.util.List;
import java.util.Map;

class HeightFunctionFactory implements ElevationSamplerFactory {

  final TerrainModel terrainModel;

  HeightFunctionFactory(TerrainModel aTerrainModel) {
    terrainModel = aTerrainModel;
  }

  @Override
  public ElevationSampler createSampler(ILcdModel aModel, Map<String, Object> aParameters) {
    // The entry must be a Double or absent, since any other type throws ClassCastException at the
    // cast.
    double pixelDensity = DensityUtil.normalizeDensity((Double) aParameters.get("pixelDensity"));
    return new HeightFunction(terrainModel, pixelDensity);
  }

  @Override
  public List<ElevationDescriptor> getDescriptors(ILcdModel aModel) {
    return TerrainModel.HEIGHT_PARAMETERS;
  }
}
