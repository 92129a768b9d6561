package com.luciad.model;

import java.io.IOException;

/**
 * A  TileLoader  is capable of loading a tile by its name.
 */
public interface TileLoader {

    /**
     * The name passed is whatever getTileSourceName returned for the cell.
     */
    Tile loadTile(String aTileURL) throws IOException;

}
