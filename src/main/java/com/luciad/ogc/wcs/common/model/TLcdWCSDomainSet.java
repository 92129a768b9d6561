/*
 * Combines a spatial domain with a temporal domain. Because the temporal part is a
 * TLcdWCSTimeSequence, it can list both single time positions and time periods. Both fields are
 * null until set.
 */
package com.luciad.ogc.wcs.common.model;

/**
 * Represents a WCS domainSet element.
 */
public class TLcdWCSDomainSet {

  private TLcdWCSSpatialDomain spatialDomain;

  private TLcdWCSTimeSequence temporalDomain;

  public TLcdWCSSpatialDomain getSpatialDomain() {
    return spatialDomain;
  }

  public void setSpatialDomain(TLcdWCSSpatialDomain aSpatialDomain) {
    spatialDomain = aSpatialDomain;
  }

  public TLcdWCSTimeSequence getTemporalDomain() {
    return temporalDomain;
  }

  public void setTemporalDomain(TLcdWCSTimeSequence aTemporalDomain) {
    temporalDomain = aTemporalDomain;
  }
}
