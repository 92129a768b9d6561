/*
 * Holds the name and native reference shared by the elevation and shading coverages, leaving tile
 * size, type, format and density to subclasses.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.reference.ILcdGeoReference;

abstract class CoverageBase implements FeatureCoverage {

  private final String name;
  private final ILcdGeoReference nativeReference;

  protected CoverageBase(ILcdGeoReference aReference, String aName) {
    name = aName;
    nativeReference = aReference;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ILcdGeoReference getNativeGeoReference() {
    return nativeReference;
  }
}
