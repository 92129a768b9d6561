/*
 * Request carrying service and version plus a resource id and a key; unlike the tile and
 * asset-source put requests, it holds no payload.
 */
package com.luciad.internal.fusion.core;

public class TLinPutUserData extends TLinRequest {

  private final String resourceId, key;

  public TLinPutUserData(String aService, String aVersion, String aResourceId, String aKey) {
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
