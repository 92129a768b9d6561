/*
 * Sorts sub-tiles by ascending distance with Double.compare, which places NaN last; the raw
 * compare throws ClassCastException for any argument that is not a SubTile.
 */
package com.luciad.internal.view.quadtree;

import java.util.Comparator;

class SubTileDistanceComparator implements Comparator {
  public int compareByDistance(SubTile o1, SubTile o2) {
    return Double.compare(o1.getDistance(), o2.getDistance());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByDistance((SubTile) o1, (SubTile) o2);
  }
}
