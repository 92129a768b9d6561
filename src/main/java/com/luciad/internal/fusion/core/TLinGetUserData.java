/*
 * Request carrying service and version plus a resource id and a key; both are final and set once
 * in the constructor.
 */
package com.luciad.internal.fusion.core;

public class TLinGetUserData extends TLinRequest {

  private final String resourceId, key;

  public TLinGetUserData(String aService, String aVersion, String aResourceId, String aKey) {
    super(aService, aVersion);
    this.resourceId = aResourceId;
    this.key = aKey;
  }

  public String getResourceId() {
    return resourceId;
  }

  public String getKey() {
    return key;
  }
}
