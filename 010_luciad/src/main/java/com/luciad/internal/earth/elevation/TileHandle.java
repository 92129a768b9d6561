/*
 * Internal tile that carries a first and a second tile, each with its own ready flag that is set
 * independently of the other.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.Tile;
import com.luciad.internal.earth.tileset.InternalTile;

/**
 * Tile handle that contains 2 tiles (first and second).
 */
public interface TileHandle extends InternalTile {

  Tile getFirstTile();

  void setFirstTile( Tile first );

  Tile getSecondTile();

  void setSecondTile( Tile second );

  boolean isFirstReady();

  void setFirstReady(boolean firstReady);

  boolean isSecondReady();

  void setSecondReady(boolean secondReady);
}
