/*
 * Holds a request for one tile: service and version go to the TLinRequest superclass, while the
 * coverage id and tile coordinates are kept here and returned by the getters.
 */
package com.luciad.internal.fusion.core;

import com.luciad.fusion.core.TLfnTileCoordinates;

public class TLinTileRequest extends TLinRequest {

  private final String coverageId;
  private TLfnTileCoordinates coordinates;

  protected TLinTileRequest(String aService, String aVersion,
                            String aCoverageId, TLfnTileCoordinates aCoordinates) {
    super(aService, aVersion);
    coverageId = aCoverageId;
    coordinates = aCoordinates;
  }

  public String getCoverageId() {
    return coverageId;
  }

  public TLfnTileCoordinates getCoordinates() {
    return coordinates;
  }

}
