package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileListener;

// Derivable version of ElevationTileListener, re-uses original input tile
// if it was already updated by the wrapped tile set.
class UpdatedTileListener extends ElevationTileListener {
  private final Tile originalTile;
  private final Tile fallbackTile;
  final ElevationTileSet3 owner;

  public UpdatedTileListener(ElevationTileSet3 aOwner, Tile aOriginal, Tile aFallback, TileListener aDelegate) {
    // Uses the existing elevation tile's reference, so a recomputed tile keeps it.
    super(aOwner.elevationTileSet, aDelegate, aOriginal.getReference());
    owner = aOwner;
    originalTile = aOriginal;
    fallbackTile = aFallback;
  }

  public void tileReady(Tile aTile, Object aUserObject) {
    // Identity check: the base returned its original tile untouched, so the existing elevation
    // tile is delivered without recomputing.
    if (aTile == fallbackTile) {
      delegate.tileReady(originalTile, aUserObject);
    } else {
      super.tileReady(aTile, aUserObject);
    }
  }
}
