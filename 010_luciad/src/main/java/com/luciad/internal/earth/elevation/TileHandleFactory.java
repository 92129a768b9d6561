/*
 * Builds tile handles from two tiles and their coverage, and reports the tile descriptor it
 * serves.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;

public interface TileHandleFactory {

  TileHandle createHandle( Tile first, Tile second, TileSetCoverage bounds );

  TileDescriptor getModel();
}
