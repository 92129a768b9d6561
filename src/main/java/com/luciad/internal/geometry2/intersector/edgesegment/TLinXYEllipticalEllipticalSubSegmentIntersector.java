/*
 * Intersects two cartesian arc subsegments by handing both subsegment shapes to an arc-with-arc
 * intersection helper. Each query first rejects pairs whose subsegment bounds do not interact. The
 * boolean query returns the helper's own result. The point query collects the helper's output into
 * a new point list and returns it as an array.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry.TLinXYDynamicPointList;
import com.luciad.internal.geometry.cartesian.TLinXYBTArcWithArc;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;

/**
 * This class computes itersections between subsegments in the form of arcs.
 */
public class TLinXYEllipticalEllipticalSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinXYEllipticalEllipticalSubSegmentIntersector(TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)) {
      return false;
    }

    // A new list and helper are made for each call, so no state carries between queries. The
    // points gathered here are dropped, because only the boolean is needed.
    TLinXYDynamicPointList intersectionPoints = new TLinXYDynamicPointList();
    TLinXYBTArcWithArc arcWithArc = new TLinXYBTArcWithArc();
    // The last argument is true here and false in computeProperIntersections; it is the only
    // difference between the two helper calls.
    return arcWithArc.lineIntersectionSFCT(aEdge0.getSubSegment(aSubSegmentIndex0), aEdge1.getSubSegment(aSubSegmentIndex1), intersectionPoints, true);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)) {
      return null;
    }

    TLinXYDynamicPointList intersectionPoints = new TLinXYDynamicPointList();
    TLinXYBTArcWithArc arcWithArc = new TLinXYBTArcWithArc();
    arcWithArc.lineIntersectionSFCT(aEdge0.getSubSegment(aSubSegmentIndex0), aEdge1.getSubSegment(aSubSegmentIndex1), intersectionPoints, false);

    // An empty list becomes null, the same value the other point queries return when they find no
    // intersection.
    return intersectionPoints.getPointCount() > 0 ? intersectionPoints.getPointArray() : null;
  }
}
