/*
 * Sorts TileCell objects by ascending distance via Double.compare; any other element type fails
 * with ClassCastException.
 */
package com.luciad.internal.view.raster.cache;

import java.util.Comparator;

// Orders tiles by their distance
class TileComparator implements Comparator {
  public int compareDistance(TileCell aTileA, TileCell aTileB) {
    return Double.compare(aTileA.getDistance(), aTileB.getDistance());
  }

  @Override
  public int compare(Object aA, Object aB) {
    return compareDistance(((TileCell)aA), (TileCell)aB);
  }
}
