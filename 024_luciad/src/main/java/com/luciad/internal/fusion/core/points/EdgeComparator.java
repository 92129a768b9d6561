/*
 * Orders edge views by the first edge index of each view's edge, ascending, so TileEdges can keep
 * its list sorted for binary search.
 */
package com.luciad.internal.fusion.core.points;

import java.util.Comparator;

class EdgeComparator implements Comparator {

  public int compareEdges(EdgeRingView aO1, EdgeRingView aO2) {
    return aO1.getEdge().getFirstEdgeIndex() - aO2.getEdge().getFirstEdgeIndex();
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    return compareEdges((EdgeRingView) aO1, (EdgeRingView) aO2);
  }
  
}
