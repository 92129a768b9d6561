/*
 * Base request holding an immutable service name and version; its protected constructor limits
 * creation to subclasses and this package.
 */
package com.luciad.internal.fusion.core;

public class TLinRequest {

  private final String service;
  private final String fVersion;

  protected TLinRequest(String aService, String aVersion) {
    service = aService;
    fVersion = aVersion;
  }

  public String getService() {
    return service;
  }

  public String getVersion() {
    return fVersion;
  }

}
