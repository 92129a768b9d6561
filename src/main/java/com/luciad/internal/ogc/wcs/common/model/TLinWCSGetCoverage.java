/*
 * Parameters of a GetCoverage request held as a tree of plain properties: service, version, source
 * coverage name, a domain subset, a range subset, the interpolation method and output options.
 * Nested parts are separate objects that the caller creates and sets. None is created here, so
 * each getter returns null until its setter has been called.
 */
package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;

public class TLinWCSGetCoverage {
  private String service;

  public String getService() {
    return service;
  }

  public void setService(String aService) {
    service = aService;
  }


  private String fVersion;

  public String getVersion() {
    return fVersion;
  }

  public void setVersion(String aVersion) {
    fVersion = aVersion;
  }

  private String sourceCoverage;

  public String getSourceCoverage() {
    return sourceCoverage;
  }

  public void setSourceCoverage(String aSourceCoverage) {
    sourceCoverage = aSourceCoverage;
  }

  private DomainSubset domainSubset;

  public DomainSubset getDomainSubset() {
    return domainSubset;
  }

  public void setDomainSubset(DomainSubset aDomainSubset) {
    domainSubset = aDomainSubset;
  }

  /**
   * This reference starts null, unlike the list inside RangeSubset, so a RangeSubset must be set
   * before axis subsets can be added through getRangeSubset().
   */
  private RangeSubset rangeSubset;

  public RangeSubset getRangeSubset() {
    return rangeSubset;
  }

  public void setRangeSubset(RangeSubset aRangeSubset) {
    rangeSubset = aRangeSubset;
  }

  private TLcdWCSInterpolationMethod interpolationMethod;

  public TLcdWCSInterpolationMethod getInterpolationMethod() {
    return interpolationMethod;
  }

  public void setInterpolationMethod(TLcdWCSInterpolationMethod aInterpolationMethod) {
    interpolationMethod = aInterpolationMethod;
  }

  private GetCoverageOutput output;

  public GetCoverageOutput getOutput() {
    return output;
  }

  public void setOutput(GetCoverageOutput aOutput) {
    output = aOutput;
  }

}
