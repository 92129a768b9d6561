package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeComputer;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

public class TLin22DEdgeListInteractionComputer extends ALinNot0DEdgeListInteractionComputer {

  public TLin22DEdgeListInteractionComputer(ALinTopologyGraph[] aGraphs, ILinSubSegmentIntersector aEdgeSegmentIntersections, TLinSubEdgeComputer aSubEdgeComputer) {
    super(aGraphs, aEdgeSegmentIntersections, aSubEdgeComputer);
  }

  /**
   * Computes the information from the edgeRelations to determine the relative position of aEdge0 and aEdge1
   *
   * @param aEdgeIndex0 index of the first edge (from shape0) to investigate
   * @param aEdge0 first edge to investigate
   * @param aEdgeIndex1 index of the second edge (from shape1) to investigate
   * @param aEdge1 second edge to investigate
   */
  @Override
  protected void computeEdgeInteraction(int aEdgeIndex0, ALinEdge aEdge0, int aEdgeIndex1, ALinEdge aEdge1) {
    fSubEdgeComputer.addSubEdges(aEdgeIndex0, aEdge0, aEdgeIndex1, aEdge1);

    // We need the sub segment intersections to compute the IM but also to compute the intersection points in the sub edges
    // the calls to updateIsolatedEdges are needed. If the edge is snapped, this call might prevent some expensive searching for proper intersections.

    for (int i = 0; i < aEdge0.getNrSubSegments(); i++) {
      for (int j = 0; j < aEdge1.getNrSubSegments(); j++) {

        // if we have a proper intersection and every edge that is not isolated belongs to an edge were this intersection was found, we stop
        if (fProperIntersection && !fIsolatedEdges[0][aEdgeIndex0] && !fIsolatedEdges[1][aEdgeIndex1]) {
          return;
        }

        // Linked sub-segments only clear isolated flags; the proper-intersection test is skipped
        // for them.
        if (fSubEdgeComputer.isLink(i, j)) {
          updateIsolatedEdges(aEdgeIndex0, aEdgeIndex1);
        } else if (fEdgeSegmentIntersections.properIntersect(aEdgeIndex0, aEdge0, i, aEdgeIndex1, aEdge1, j)) {
          fProperIntersection = true;
          updateIsolatedEdges(aEdgeIndex0, aEdgeIndex1);

          // Called for each proper intersection found; does nothing unless overridden.
          visualDebug(aEdge0, i, aEdge1, j);
        }
      }
    }
  }

  public boolean computeProperIM(TLinIntersectionMatrix aIM) {
    if (fProperIntersection) {
      aIM.setAtLeast(new TLinIntersectionMatrix("212101212"));
      // A link still sets the lower bound, but false is returned.
      return !fLink;
    }
    return false;
  }
}
