/*
 * Used when an image tile is updated: if the delegate delivers the very same original tile, the
 * existing wrapper goes to the listener without rendering again. Any other tile is rendered as in
 * ImageTileListener.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileListener;
import com.luciad.internal.earth.tile.DerivableWrapperTile;

class ReplacingTileListener extends ImageTileListener {

  private final DerivableWrapperTile tile;

  public ReplacingTileListener(ColorMappedTileSet aTileSet, TileListener aListener, DerivableWrapperTile aTile) {
    super(aTileSet, aListener);
    tile = aTile;
  }

  public void tileReady(Tile aTile, Object aUserObject) {
    if (aTile == tile.getOriginalTile()) {
      delegate.tileReady(tile, aUserObject);
    } else {
      super.tileReady(aTile, aUserObject);
    }
  }
}
