package com.luciad.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.reference.GeoReference;

/**
 * Holds the name and native reference; subclasses supply tile sizes, type, format and density.
 */
abstract class CoverageBase implements FeatureCoverage {

  private final String name;
  private final GeoReference nativeReference;

  protected CoverageBase(GeoReference aReference, String aName) {
    name = aName;
    nativeReference = aReference;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public GeoReference getNativeGeoReference() {
    return nativeReference;
  }
}
