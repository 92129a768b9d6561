/*
 * Cartesian counterpart of the geodesic intersector: a sub-segment of edge 0, cast to ILcdArc, is
 * tested against the straight segment between consecutive sub-vertices of edge 1. Each method
 * first rejects the pair when the bounds computer says their bounds do not interact. It then calls
 * the XY line-arc routine, with true when only the returned flag matters and false when the
 * intersection points are collected.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry.TLinXYDynamicPointList;
import com.luciad.internal.geometry.cartesian.TLinXYBTLineSegmentWithArc;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;

/**
 * Class for intersecting an ILcdArc with a segment (straight line in Cartesian coordinates)
 *
 */
public class TLinEllipticalLinearSubSegmentIntersector extends ALinSubSegmentIntersector {
    TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

    public TLinEllipticalLinearSubSegmentIntersector(TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
      super(aBoundsComputer);
      fTopologyUtil = aTopologyUtil;
    }


    @Override
    public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
      // The literal 0 is paired with aEdgeIndex0 and 1 with aEdgeIndex1, so the edge arguments
      // must stay in this order.
      if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)) {
        return false;
      }
      // aSubSegmentIndex1 + 1 is read as well, so the index must be below the last sub-vertex
      // index of edge 1.
      ILcdPoint p1 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
      ILcdPoint p2 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;
      TLinXYDynamicPointList intersectionPoints = new TLinXYDynamicPointList();
      // Unlike the ellipsoidal variant, no tolerance is passed, and the result is exactly what the
      // routine returns.
      return TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(p1, p2, (ILcdArc) aEdge0.getSubSegment(aSubSegmentIndex0), intersectionPoints, true);
    }


    @Override
    public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
      if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)) {
        return null;
      }
      ILcdPoint p1 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
      ILcdPoint p2 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;
      TLinXYDynamicPointList intersectionPoints = new TLinXYDynamicPointList();
      TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(p1, p2, (ILcdArc) aEdge0.getSubSegment(aSubSegmentIndex0), intersectionPoints, false);
      // A call that finds nothing yields null, not an empty array.
      return intersectionPoints.getPointCount() > 0 ? intersectionPoints.getPointArray() : null;
    }
}
