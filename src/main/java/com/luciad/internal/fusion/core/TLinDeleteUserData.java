package com.luciad.internal.fusion.core;

/**
 * Identifies one user data stream by resource id and key. Neither value is checked here, so null
 * or empty values pass through to whoever handles the request.
 */
public class TLinDeleteUserData extends TLinRequest {
  /** Resource identifier. */
  private final String resourceId;

  /** Key of the user data stream. */
  private final String key;

  public TLinDeleteUserData(String aService, String aVersion, String aResourceId, String aKey) {
    super(aService, aVersion);
    resourceId = aResourceId;
    key = aKey;
  }

  /** Resource identifier.
   * @return the resource id. */
  public String getResourceId() {
    return resourceId;
  }

  /** Key of the user data stream.
   * @return the user data key. */
  public String getKey() {
    return key;
  }
}
