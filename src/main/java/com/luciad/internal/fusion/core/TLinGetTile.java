/*
 * Tile request with no fields of its own; coverage id and tile coordinates go to the tile-request
 * base.
 */
package com.luciad.internal.fusion.core;

import com.luciad.fusion.core.TLfnTileCoordinates;

public class TLinGetTile extends TLinTileRequest {

  public TLinGetTile(String aService, String aVersion, String aCoverageId, TLfnTileCoordinates aTileCoordinates) {
    super(aService, aVersion, aCoverageId, aTileCoordinates);
  }
}
