/*
 * Parameters of a GetCapabilities request: service, version, update sequence and the requested
 * capabilities section. All are plain properties that start null.
 */
package com.luciad.internal.ogc.wcs.common.model;

public class TLinWCSGetCapabilities {
  private String service;

  public String getService() {
    return service;
  }

  public void setService(String aService) {
    service = aService;
  }

  private String updateSequence;

  public String getUpdateSequence() {
    return updateSequence;
  }

  public void setUpdateSequence(String aUpdateSequence) {
    updateSequence = aUpdateSequence;
  }

  private String fVersion;

  public String getVersion() {
    return fVersion;
  }

  public void setVersion(String aVersion) {
    fVersion = aVersion;
  }


  /**
   * CapabilitiesSection.forName returns null for an unknown path, so this property can still be
   * null after setSection is called with its result.
   */
  private CapabilitiesSection section;

  public CapabilitiesSection getSection() {
    return section;
  }

  public void setSection(CapabilitiesSection aSection) {
    section = aSection;
  }

}
