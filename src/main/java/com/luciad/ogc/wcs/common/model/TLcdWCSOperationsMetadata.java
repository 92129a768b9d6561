package com.luciad.ogc.wcs.common.model;

import com.luciad.ogc.ows.model.TLcdOWSOperationsMetadata;

/**
 * Class to hold content of WCS OperationsMetadata. Compared to the OWS specification, it additionally stores
 * information on the service version, update sequence and exception.
 *
 */
public class TLcdWCSOperationsMetadata extends TLcdOWSOperationsMetadata {
  private String updateSequence;
  /**
   * Operation names as they appear in WCS requests.
   */
  public final static String GET_COVERAGE = "GetCoverage";
  public final static String GET_CAPABILITIES = "GetCapabilities";
  public final static String DESCRIBE_COVERAGE = "DescribeCoverage";
  private String version;
  /**
   * Stays null unless a capability exception was set.
   */
  private TLcdWCSCapabilityException exception;

  public String getUpdateSequence() {
    return updateSequence;
  }

  public void setUpdateSequence(String aUpdateSequence) {
    updateSequence = aUpdateSequence;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
  }

  public TLcdWCSCapabilityException getException() {
    return exception;
  }

  public void setException(TLcdWCSCapabilityException aException) {
    exception = aException;
  }
}
