/*
 * Exposes the terrain model as an elevation provider for mesh building, passing the caller's point
 * and reference straight to sampleHeight.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.util.ElevationProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

class HeightSampler extends ElevationProvider {

  final TerrainModel terrainModel;

  HeightSampler(TerrainModel aTerrainModel) {
    terrainModel = aTerrainModel;
  }

  @Override
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    // Passes resolution 0.0 when no scale is given, while getElevationAtScale passes the scale
    // through as the resolution.
    return terrainModel.sampleHeight(aPoint, aGeoReference, 0.0);
  }

  @Override
  public double getElevationAtScale(ILcdPoint aPoint, ILcdGeoReference aGeoReference, double aScale) {
    return terrainModel.sampleHeight(aPoint, aGeoReference, aScale);
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return terrainModel.reference;
  }
}
