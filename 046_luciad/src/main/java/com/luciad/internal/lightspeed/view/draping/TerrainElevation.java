package com.luciad.internal.lightspeed.view.draping;

import com.luciad.earth.util.ElevationModel;
import com.luciad.reference.CoordinateReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.util.elevation.ElevationProvider;

/**
 * ElevationProvider that first asks the fallback finder and otherwise queries the elevation model.
 */
class TerrainElevation implements ElevationProvider {

  /**
   * Volatile so that a model set by setTerrain is seen by the next getElevation on any thread.
   */
  private volatile ElevationModel terrain;
  private final ViewBounds bounds;
  private final CoordinateReference reference;
  private final TerrainElevationFinder fallback;


  public TerrainElevation(ElevationModel aTerrainModel, ViewBounds aBounds, CoordinateReference aReference, TerrainElevationFinder aFallback) {
    terrain = aTerrainModel;
    bounds = aBounds;
    reference = aReference;
    fallback = aFallback;
  }

  @Override
  public double getElevation(ILcdPoint aPoint2) {
    // A non-NaN fallback value wins even where the elevation model has data. NaN is the signal to
    // query the model.
    double elevation = fallback.getHeight(reference, aPoint2);
    if (!Double.isNaN(elevation)) {
      return elevation;
    }
    return terrain.getElevation(aPoint2, reference);
  }

  public ViewBounds getBounds() {
    return bounds;
  }

  public void setTerrain(ElevationModel aTerrain) {
    terrain = aTerrain;
  }
}
