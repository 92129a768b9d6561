/*
 * Tile source that can also return the tile for a given tile index.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile.Tile;
import com.luciad.internal.earth.tile.TileSource;
import com.luciad.internal.earth.tile.tiles.TileIndex;

public interface TileFactory extends TileSource {
    public Tile getTile(TileIndex index);
}
