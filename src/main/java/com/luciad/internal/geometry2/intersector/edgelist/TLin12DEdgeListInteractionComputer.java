/*
 * Converts the flags from the inherited edge scan into intersection matrix values. The first
 * shape's special nodes are placed against the second shape. It must run after
 * computeEdgeListInteraction, which sets fRegularProperIntersection and fLink, and it mirrors
 * TLin21DEdgeListInteractionComputer with the shape roles swapped.
 */
package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeComputer;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

public class TLin12DEdgeListInteractionComputer extends ALin1DEdgeListInteractionComputer {

  public TLin12DEdgeListInteractionComputer(ALinTopologyGraph[] aGraphs, ILinSubSegmentIntersector aEdgeSegmentIntersections, TLinSubEdgeComputer aSubEdgeComputer) {
    super(aGraphs, aEdgeSegmentIntersections, aSubEdgeComputer);
  }

  public boolean computeProperIM(TLinIntersectionMatrix aIM) {
    if (fRegularProperIntersection) {
      // Special nodes are placed only in this unlinked branch. The linked branch raises one fixed
      // pattern and returns false.
      if (!fLink) {
        aIM.setAtLeast(new TLinIntersectionMatrix("101FFF212"));

        // locate the special nodes of the first shape relative to the second shape
        for (TLinIndexedNode node : fGraphs[0].getSpecialNodes()) {
          // contains2D gives a yes or no, so location is always INTERIOR or EXTERIOR, and exactly
          // one of the two checks below fires for each node.
          ELinGeometryRegion location = fGraphs[1].fShapeUtil.contains2D(node.getPoint()) ? ELinGeometryRegion.INTERIOR : ELinGeometryRegion.EXTERIOR;
          if (location == ELinGeometryRegion.INTERIOR) {
            // A special node of shape 0 inside shape 1 raises boundary-of-0 against interior-of-1
            // to point dimension.
            aIM.setAtLeast(ELinGeometryRegion.BOUNDARY, ELinGeometryRegion.INTERIOR, ELinGeometryDimension.POINT);
          }
          if (location == ELinGeometryRegion.EXTERIOR) {
            aIM.setAtLeast(ELinGeometryRegion.BOUNDARY, ELinGeometryRegion.EXTERIOR, ELinGeometryDimension.POINT);
          }
        }
        // True is returned only after every special node has been placed.
        return true;
      } else {
        aIM.setAtLeast(new TLinIntersectionMatrix("101FFF2F2"));
      }
    }
    return false;
  }
}
