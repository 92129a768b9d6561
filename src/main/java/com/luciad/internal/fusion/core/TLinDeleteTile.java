package com.luciad.internal.fusion.core;

import com.luciad.fusion.core.TLfnTileCoordinates;

/**
 * LTS delete tile request.
 */
public class TLinDeleteTile extends TLinTileRequest {
  /**
   * Constructor.
   * @param aService The service identifier.
   * @param aVersion The requested service version.
   * @param aCoverageId The coverage id.
   * @param aTileCoordinates The tile coordinates in the coverage.
   */
  public TLinDeleteTile( String aService, String aVersion, String aCoverageId, TLfnTileCoordinates aTileCoordinates ) {
    // Only identifies the tile by coverage id and coordinates; what a delete of a missing tile
    // does is left to the request handler.
    super(aService, aVersion, aCoverageId, aTileCoordinates);
  }
}
