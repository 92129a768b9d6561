/*
 * Orders mesh edges by descending crossing count: with counts 3 and 1, compare returns -(3-1) =
 * -2, so the more-crossed edge sorts first.
 */
package com.luciad.internal.earth.elevation;

import java.util.Comparator;

class EdgeCountComparator implements Comparator {
  
  final TerrainMeshBuilder owner;

  EdgeCountComparator(TerrainMeshBuilder owner) {
    this.owner = owner;
  }

  public int compareCrossings(MeshEdge a, MeshEdge b) {
    return -(a.getCrossingCount() - b.getCrossingCount());
  }

  @Override
  public int compare(Object a, Object b) {
    return compareCrossings((MeshEdge) a, (MeshEdge) b);
  }
};
