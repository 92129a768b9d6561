/*
 * Intersects a straight sub-segment of one edge with an arc sub-segment of another edge in the XY
 * plane. Both methods first ask the bounds computer whether the two sub-segments' bounds interact
 * and stop early if they do not. Otherwise they take the two sub-vertices that bound the first
 * sub-segment and pass them, with the second sub-segment cast to ILcdArc, to
 * TLinXYBTLineSegmentWithArc.lineIntersectionSFCT, which fills a fresh point list. properIntersect
 * passes true and returns the call's boolean, while computeProperIntersections passes false and
 * returns the points it collected.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry.TLinXYDynamicPointList;
import com.luciad.internal.geometry.cartesian.TLinXYBTLineSegmentWithArc;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;

public class TLinLinearEllipticalSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinLinearEllipticalSubSegmentIntersector(TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    // Pairs whose bounds do not interact are rejected here, before any arc computation runs.
    if(!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)){
      return false;
    }
    // Sub-vertices i and i+1 are the endpoints of sub-segment i, so aSubSegmentIndex0 + 1 must be
    // a valid sub-vertex index of the first edge.
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;

    TLinXYDynamicPointList intersectionPoints = new TLinXYDynamicPointList();
    // The cast throws ClassCastException if the second edge's sub-segment is not an ILcdArc. The
    // point list is filled but dropped; only the returned boolean is used.
    return TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(p1,p2,(ILcdArc)aEdge1.getSubSegment(aSubSegmentIndex1), intersectionPoints, true);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    if(!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)){
      return null;
    }
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;

    TLinXYDynamicPointList intersectionPoints = new TLinXYDynamicPointList();
    TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(p1,p2,(ILcdArc)aEdge1.getSubSegment(aSubSegmentIndex1), intersectionPoints, false);
    // The result is null rather than an empty array when nothing was found, so callers must check
    // for null.
    return (intersectionPoints.getPointCount() > 0 ? intersectionPoints.getPointArray() : null);
  }
}
