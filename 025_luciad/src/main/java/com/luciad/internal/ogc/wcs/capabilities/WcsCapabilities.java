/*
 * Collects the parts of a capabilities result in one object: three strings plus a ServiceInfo, an
 * OperationsList, a p value and a CoverageEnvelopes. Nothing is built here; each setter stores the
 * reference it is given and each getter returns it, so a caller that changes a shared part later
 * changes what this object returns. Every field starts null and no setter rejects null.
 */
package com.luciad.internal.ogc.wcs.capabilities;

import com.luciad.ogc.wcs.coverage.p;

public class WcsCapabilities {

  private String title;
  private String version;
  private String profile;

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
  }

  public String getProfile() {
    return profile;
  }

  public void setProfile(String aProfile) {
    profile = aProfile;
  }

  private ServiceInfo serviceInfo;

  public ServiceInfo getServiceInfo() {
    return serviceInfo;
  }

  public void setServiceInfo(ServiceInfo aServiceInfo) {
    serviceInfo = aServiceInfo;
  }

  /**
   * Holds the list object itself, so operations added to it after setOperationsList are seen
   * through getOperationsList.
   */
  private OperationsList operationsList;

  public OperationsList getOperationsList() {
    return operationsList;
  }

  public void setOperationsList(OperationsList aOperationsList) {
    operationsList = aOperationsList;
  }

  private p contents;

  public p getContents() {
    return contents;
  }

  public void setContents(p aContents) {
    contents = aContents;
  }

  /**
   * Stays null until set, so callers must check before reading envelopes from it.
   */
  private CoverageEnvelopes coverageEnvelopes;

  public CoverageEnvelopes getCoverageEnvelopes() {
    return coverageEnvelopes;
  }

  public void setCoverageEnvelopes(CoverageEnvelopes aCoverageEnvelopes) {
    coverageEnvelopes = aCoverageEnvelopes;
  }
}
