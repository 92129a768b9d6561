package com.luciad.fusion.tilestore;

import com.luciad.fusion.tiling.TileIndex;

/**
 * Handler that is notified of corrupt tiles found by a {@link ValidatingStore}.
 */
public abstract class CorruptTileHandler {

    /**
     * Invoked when a corrupt tile is found.
     * <p/>
     * @param coverage the coverage that holds the tile
     * @param index the tile index
     */
    @SuppressWarnings("unused")
    public void onCorruptTile(TileChannelStore coverage, TileIndex index) {

    }
}
