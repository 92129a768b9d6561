/*
 * Request carrying service and version plus a resource id that is set once and only read
 * afterwards.
 */
package com.luciad.internal.fusion.core;

public class TLinGetSize extends TLinRequest {

  private final String resourceId;

  public TLinGetSize(String aService, String aVersion, String aResourceId) {
    super(aService, aVersion);
    resourceId = aResourceId;
  }

  public String getResourceId() {
    return resourceId;
  }

}
