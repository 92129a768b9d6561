/*
 * Clips each vertex of one ring against the other ring and files the resulting edge lists under
 * that vertex's recorded position, in map 0 for ring A's vertices and map 1 for ring B's. The
 * cache decides which vertices are worth clipping and is handed to every clip call. The two
 * covered sets are rebuilt on each intersectEdges call and are passed to clip; isOverlap reads
 * them afterwards, so intersectEdges must run first or isOverlap reads null sets. The maps are
 * created once, so repeated calls accumulate results through putOrMerge.
 */
package com.luciad.internal.topology.graph;

import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate2.RecordedPosition;

public class EdgeIntersector {
  private IntersectionCache intersector;

  /**
   * Both maps live for the whole object, so a vertex position met in several intersectEdges calls
   * gets one merged edge list.
   */
  private EdgeListMap[] edgeLists;
  private IndexSet2D coveredA;
  private IndexSet2D coveredB;

  public EdgeIntersector(IntersectionCache intersector) {
    this.edgeLists = new EdgeListMap[2];
    this.edgeLists[0] = new EdgeListMap();
    this.edgeLists[1] = new EdgeListMap();
    this.intersector = intersector;
  }

  public void intersectEdges(int a, RingBase ringA, int b, RingBase ringB) {
    // Rows are vertices of one ring and columns are segments of the other; the previous call's
    // sets are discarded here.
    coveredA = new IndexSet2D(ringA.flatVertexCount(), ringB.flatSegmentCount());
    coveredB = new IndexSet2D(ringB.flatVertexCount(), ringA.flatSegmentCount());

    for (int vertexA = 0; vertexA < ringA.flatVertexCount(); vertexA++) {
      // Only vertices whose component interacts with the other ring are clipped; the rest add
      // nothing to the maps.
      if (intersector.vertexComponentInteracts(0, a, vertexA, 1, b)) {
        EdgeList edgeList = ringB.clip(0, a, vertexA, ringA.flatVertexAt(vertexA).fPoint, b,
                                       coveredA, intersector);
        if (edgeList != null) {
          // The position's label is built from the ring's first node, whichever vertex is being
          // clipped.
          NodeArray labelA = new NodeArray(ringA.getNodes().getNode(0));
          edgeLists[0].putOrMerge(new RecordedPosition(a, vertexA, labelA), edgeList);
        }
      }
    }

    for (int vertexB = 0; vertexB < ringB.flatVertexCount(); vertexB++) {
      if (intersector.vertexComponentInteracts(1, b, vertexB, 0, a)) {
        EdgeList edgeList = ringA.clip(1, b, vertexB, ringB.flatVertexAt(vertexB).fPoint, a,
                                       coveredB, intersector);
        if (edgeList != null) {
          NodeArray labelB = new NodeArray(ringB.getNodes().getNode(0));
          edgeLists[1].putOrMerge(new RecordedPosition(b, vertexB, labelB), edgeList);
        }
      }
    }
  }

  public EdgeListMap[] getEdgeLists() {
    return edgeLists;
  }

  public IntersectionCache getIntersector() {
    return intersector;
  }

  /**
   * True when row a_polygon or a_polygon + 1 of coveredA holds vertexIndex, or row vertexIndex or
   * vertexIndex + 1 of coveredB holds a_polygon.
   */
  public boolean isOverlap(int a_polygon, int vertexIndex) {
    return this.coveredA.containsPair(a_polygon, vertexIndex)
           || this.coveredA.containsPair(a_polygon + 1, vertexIndex)
           || this.coveredB.containsPair(vertexIndex, a_polygon)
           || this.coveredB.containsPair(vertexIndex + 1, a_polygon);
  }

  public boolean hasIntersections() {
    return edgeLists[0].size() > 0
           || edgeLists[1].size() > 0;
  }
}
