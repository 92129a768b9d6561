package com.luciad.internal.earth.bounds;

import com.luciad.earth.util.ElevationProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * Elevation source that just has the zero value at every position
 */
class ZeroElevationSource extends ElevationProvider {

  final TerrainBuilder builder;

  ZeroElevationSource(TerrainBuilder builder) {
    this.builder = builder;
    super();
  }

  /**
   * Every position and reference yields 0, so geometry built from this source is flat.
   */
  @Override
  public double getElevation(ILcdPoint position, ILcdGeoReference geoReference) {
    return 0;
  }
}
