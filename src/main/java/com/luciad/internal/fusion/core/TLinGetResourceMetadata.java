/*
 * Request carrying service and version plus one id string, fixed at construction and returned
 * unchanged.
 */
package com.luciad.internal.fusion.core;

public class TLinGetResourceMetadata extends TLinRequest {

  private final String id;

  public TLinGetResourceMetadata(String aService, String aVersion, String aId) {
    super(aService, aVersion);
    this.id = aId;
  }

  public String getId() {
    return id;
  }
}
