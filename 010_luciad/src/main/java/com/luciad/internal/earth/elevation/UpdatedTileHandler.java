/*
 * Listener used while updating a texture tile. If the delegate reports the unchanged source tile
 * (oldTile), the existing texture tile (newTile) goes to the listener. Any other tile goes to the
 * inherited TextureTileHandler handling.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;

class UpdatedTileHandler extends TextureTileHandler {
  private final Tile oldTile;
  private final Tile newTile;

  public UpdatedTileHandler(TileListener aListener, TileSetCoverage aCoverage, Tile aOldTile, Tile aNewTile) {
    super(aListener, aCoverage);
    oldTile = aOldTile;
    newTile = aNewTile;
  }

  @Override
  public void tileReady(Tile aTile, Object aUserObject) {
    if (aTile == oldTile) {
      listener.tileReady(newTile, aUserObject);
    } else {
      super.tileReady(aTile, aUserObject);
    }
  }
}
