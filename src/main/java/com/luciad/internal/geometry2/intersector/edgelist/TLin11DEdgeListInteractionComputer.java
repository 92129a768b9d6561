/*
 * Converts the flags from the inherited line-against-line edge scan into intersection matrix
 * values. computeProperIM reads fRegularProperIntersection and fLink, so it must run after
 * computeEdgeListInteraction.
 */
package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeComputer;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

public class TLin11DEdgeListInteractionComputer extends ALin1DEdgeListInteractionComputer {

  public TLin11DEdgeListInteractionComputer(ALinTopologyGraph[] aGraphs, ILinSubSegmentIntersector aEdgeSegmentIntersections, TLinSubEdgeComputer aSubEdgeComputer) {
    super(aGraphs, aEdgeSegmentIntersections, aSubEdgeComputer);
  }

  @Override
  public boolean computeProperIM(TLinIntersectionMatrix aIM) {
    // Irregular proper intersections, where every point lies on a special node, add nothing here.
    if (fRegularProperIntersection) {
      // Returns true only when there is a regular proper intersection and no link. When there is a
      // link, a different pattern is raised but false is returned.
      if (!fLink) {
        aIM.setAtLeast(new TLinIntersectionMatrix("0F1FF0102"));
        return true;
      } else {
        aIM.setAtLeast(new TLinIntersectionMatrix("0FFFFFFF2"));
      }
    }
    return false;
  }
}
