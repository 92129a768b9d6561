package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

/**
 * A listener for when tile requests are handled. The completion of both the
 * level and the texture tile is taken care of.
 */
public class TileRequestListener implements TileListener {
  final TileRequest request;

  protected TileRequestListener(TileRequest aRequest) {
    request = aRequest;
  }

  public void tileReady(Tile aResult, Object aUserObject) {
    request.tileReady(aResult, aUserObject);
  }

  public void tileFailed(int aLevel, long aTx, long aTy, TileSetCoverage aLayer, ILcdGeoReference aRef, TileDescriptor aType, Object aUserObject, String aMessage, Exception aFailure) {
    // A failure without an exception is replaced by a fallback tile reported as ready. With an
    // exception, or when no fallback tile can be built, the failure is forwarded.
    if (aFailure == null) {
      Tile tile = request.createFallbackTile(aLevel, aTx, aTy, aLayer, aRef, aType);
      if (tile != null) {
        request.tileReady(tile, aUserObject);
        // Returning here keeps the same request from also being reported as failed.
        return;
      }
    }
    request.tileFailed(aLevel, aTx, aTy, aLayer, aRef, aType, aUserObject, aMessage, aFailure);
  }
}
