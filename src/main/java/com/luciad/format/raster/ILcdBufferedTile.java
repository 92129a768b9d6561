package com.luciad.format.raster;

/**
 * Marks {@link ILcdTile}s that are completely read in memory.
 */
interface ILcdBufferedTile extends ILcdTile {
}
