package com.luciad.format.raster;

/**
 * Defines a data tile.
 * 
 */
interface RasterData2 extends Tile {

}
