/*
 * Supplies a tile image by overview index and tile position when TileCache2 misses.
 */
package com.luciad.internal.imaging.cache;

import com.luciad.band.BasicImage;

public interface TileLoader {
  public BasicImage load(int aOverviewIdx, long aTileX, long aTileY);
}
