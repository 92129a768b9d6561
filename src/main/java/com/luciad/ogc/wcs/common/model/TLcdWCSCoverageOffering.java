/*
 * Extends the coverage offering brief with the full description of one coverage: its domain set,
 * range set, supported CRSs, supported formats and supported interpolations. Each part is a single
 * reference that is set and read back unchanged, and it is null until set. The object passed in is
 * stored rather than copied, so later changes to it show through this offering.
 */
package com.luciad.ogc.wcs.common.model;

public class TLcdWCSCoverageOffering extends TLcdWCSCoverageOfferingBrief {

  /**
   * By the TLcdWCSDomainSet code, this holds a spatial domain plus a temporal domain given as a
   * TLcdWCSTimeSequence.
   */
  private TLcdWCSDomainSet domainSet;

  private TLcdWCSRangeSet rangeSet;

  private TLcdWCSSupportedCRSs supportedCRSs;

  private TLcdWCSSupportedFormats supportedFormats;

  /**
   * Carries both the default interpolation method and the list of allowed methods for this
   * coverage.
   */
  private TLcdWCSSupportedInterpolations supportedInterpolations;

  public TLcdWCSDomainSet getDomainSet() {
    return domainSet;
  }

  public void setDomainSet(TLcdWCSDomainSet aDomainSet) {
    domainSet = aDomainSet;
  }

  public TLcdWCSRangeSet getRangeSet() {
    return rangeSet;
  }

  public void setRangeSet(TLcdWCSRangeSet aRangeSet) {
    rangeSet = aRangeSet;
  }

  public TLcdWCSSupportedCRSs getSupportedCRSs() {
    return supportedCRSs;
  }

  public void setSupportedCRSs(TLcdWCSSupportedCRSs aSupportedCRSs) {
    supportedCRSs = aSupportedCRSs;
  }

  public TLcdWCSSupportedFormats getSupportedFormats() {
    return supportedFormats;
  }

  public void setSupportedFormats(TLcdWCSSupportedFormats aSupportedFormats) {
    supportedFormats = aSupportedFormats;
  }

  public TLcdWCSSupportedInterpolations getSupportedInterpolations() {
    return supportedInterpolations;
  }

  public void setSupportedInterpolations(TLcdWCSSupportedInterpolations aSupportedInterpolations) {
    supportedInterpolations = aSupportedInterpolations;
  }
}
