/*
 * Request holding only the service and version strings kept by the base.
 */
package com.luciad.internal.fusion.core;

public class TLinGetCapabilities extends TLinRequest {

  public TLinGetCapabilities(String aService, String aVersion) {
    super(aService, aVersion);
  }
}
