/*
 * Converts the flags from the inherited edge scan into intersection matrix values. The second
 * shape's special nodes are placed against the first shape. It must run after
 * computeEdgeListInteraction, which sets fRegularProperIntersection and fLink, and it mirrors
 * TLin12DEdgeListInteractionComputer with the shape roles swapped.
 */
package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeComputer;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

public class TLin21DEdgeListInteractionComputer extends ALin1DEdgeListInteractionComputer {

  public TLin21DEdgeListInteractionComputer(ALinTopologyGraph[] aGraph, ILinSubSegmentIntersector aEdgeSegmentIntersections, TLinSubEdgeComputer aSubEdgeComputer) {
    super(aGraph, aEdgeSegmentIntersections, aSubEdgeComputer);
  }

  public boolean computeProperIM(TLinIntersectionMatrix aIM) {
    if(fRegularProperIntersection) {
      // Special nodes are placed only in this unlinked branch. The linked branch raises one fixed
      // pattern and returns false.
      if(!fLink) {
        aIM.setAtLeast(new TLinIntersectionMatrix("1F20F11F2"));

        // locate the special nodes of the second shape relative to the first shape
        for (TLinIndexedNode node : fGraphs[1].getSpecialNodes()) {
          // contains2D gives a yes or no, so location is always INTERIOR or EXTERIOR, and exactly
          // one of the two checks below fires for each node.
          ELinGeometryRegion location = fGraphs[0].fShapeUtil.contains2D(node.getPoint()) ? ELinGeometryRegion.INTERIOR : ELinGeometryRegion.EXTERIOR;
          if (location == ELinGeometryRegion.INTERIOR) {
            aIM.setAtLeast(ELinGeometryRegion.INTERIOR, ELinGeometryRegion.BOUNDARY, ELinGeometryDimension.POINT);
          }
          if (location == ELinGeometryRegion.EXTERIOR) {
            // A special node of shape 1 outside shape 0 raises exterior-of-0 against boundary-of-1
            // to point dimension.
            aIM.setAtLeast(ELinGeometryRegion.EXTERIOR, ELinGeometryRegion.BOUNDARY, ELinGeometryDimension.POINT);
          }
        }
        return true;
      }
      else {
        aIM.setAtLeast(new TLinIntersectionMatrix("1F20FF1F2"));
      }
    }
    // Reached when there is no regular proper intersection, or when a link exists.
    return false;
  }
}
