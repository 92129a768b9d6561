/*
 * A tile with no user data of its own that holds a map of child tiles keyed by TileIndex3,
 * supplied after construction through setTiles. getTile looks up one child by index, and the tile
 * reports its derived data as valid when at least one child is a DerivableTile whose derived data
 * is valid. It acts as its own underlying tile.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.tileset.DerivableTile;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;
import java.util.Map;

public class CompositeTile extends DefaultTile implements TileFactory {

  /**
   * Null until setTiles is called; getTile and isDerivedValid both dereference it, so setTiles
   * must run first.
   */
  private Map<TileIndex3, Tile> tiles;

  public CompositeTile(ILcdBounds aBounds,
                       int aLevel, long aTileX, long aTileY,
                       TileSetCoverage aCoverage,
                       ILcdGeoReference aReference,
                       TileDescriptor aFormat, Date aTimeStamp) {
    super(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aReference, aFormat, aTimeStamp);
  }

  public synchronized Tile getTile(TileIndex3 aIndex) {
    return tiles.get(aIndex);
  }

  public void setTiles(Map<TileIndex3, Tile> aTiles) {
    tiles = aTiles;
  }

  /**
   * Children that are not DerivableTile are skipped; an empty map, or one with no valid derivable
   * child, gives false.
   */
  public boolean isDerivedValid() {
    for (Tile tile : tiles.values()) {
      if (tile instanceof DerivableTile && ((DerivableTile) tile).isDerivedValid()) {
        return true;
      }
    }
    return false;
  }

  public Tile getUnderlyingTile() {
    return this;
  }
}
