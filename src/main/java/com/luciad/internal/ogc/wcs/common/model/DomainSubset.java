/*
 * Domain subset of a GetCoverage request, with a spatial part and a temporal part held as
 * independent properties that stay null until set.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.ogc.wcs.common.model.TLcdWCSTimeSequence;

public class DomainSubset {
  private SpatialSubset spatialSubset;

  public SpatialSubset getSpatialSubset() {
    return spatialSubset;
  }

  public void setSpatialSubset(SpatialSubset aSpatialSubset) {
    spatialSubset = aSpatialSubset;
  }

  private TLcdWCSTimeSequence temporalSubset;

  public TLcdWCSTimeSequence getTemporalSubset() {
    return temporalSubset;
  }

  public void setTemporalSubset(TLcdWCSTimeSequence aTemporalSubset) {
    temporalSubset = aTemporalSubset;
  }

}
