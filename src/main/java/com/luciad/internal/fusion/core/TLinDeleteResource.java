package com.luciad.internal.fusion.core;

/** Delete resource request. */
public class TLinDeleteResource extends TLinRequest {
  /** The resource to delete. */
  private final String id;

  /**
   * The id is stored exactly as given, with no check, so a null or empty id is only rejected, if
   * at all, by the code that handles the request.
   */
  public TLinDeleteResource(String aService, String aVersion, String aId) {
    super(aService, aVersion);
    id = aId;
  }

  /** The resource to delete.
   * @return the resource id. */
  public String getId() {
    return id;
  }
}
