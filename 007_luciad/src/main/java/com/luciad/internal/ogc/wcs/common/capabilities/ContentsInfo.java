/*
 * Pairs a coverage description from this package with a service description. Both start null, and
 * the setters store the given references.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

import com.luciad.ogc.wcs.model.capabilities.ServiceDescription;

/**
 * contents element for the WCS specification.
 */
public class ContentsInfo {

  private CoverageDescription coverageSummary;
  private ServiceDescription serviceInfo;

  public CoverageDescription getCoverageSummary() {
    return coverageSummary;
  }

  public void setCoverageSummary(CoverageDescription coverageSummary) {
    this.coverageSummary = coverageSummary;
  }

  public ServiceDescription getServiceInfo() {
    return serviceInfo;
  }

  public void setServiceInfo(ServiceDescription serviceInfo) {
    this.serviceInfo = serviceInfo;
  }
}
