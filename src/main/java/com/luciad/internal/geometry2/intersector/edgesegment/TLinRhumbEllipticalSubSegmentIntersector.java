/*
 * Finds where a rhumbline sub-segment of the first edge meets an elliptical arc sub-segment of the
 * second edge. The numerics are left to TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT, which
 * receives the ellipsoid, a zero parameter offset and half the topology tolerance. Both methods
 * first reject pairs whose sub-segment bounds do not interact in 2D. They then allocate fresh
 * scratch points and an output list on each call, so no per-call state is kept on the instance.
 * The two calls differ only in their final flag and in which result they read.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Specialized intersector for a rhumbline segment and an elliptical arc.
 */
public class TLinRhumbEllipticalSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  /**
   * Fixed at construction from the topology util's ellipsoid.
   */
  ILcdEllipsoid fEllipsoid;
  /**
   * Set to 0 in the constructor and passed unchanged to every call.
   */
  double parameterOffset;
  // Half of the tolerance
  double halfTolerance;

  public TLinRhumbEllipticalSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
    // For example, a tolerance of 1e-8 gives 5e-9.
    halfTolerance = fTopologyUtil.getTolerance() * 0.5;
    parameterOffset = 0;
  }

  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // A cheap bounds test that skips the numeric routine for sub-segments that are clearly apart.
    if (!aEdge0.getSubSegmentBounds(aSubSegmentIndex0).interacts2D(aEdge1.getSubSegmentBounds(aSubSegmentIndex1))) {
      return false;
    }
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    // Scratch points are created per call, so concurrent calls share no buffers.
    TLcdLonLatPoint tmpP1 = new TLcdLonLatPoint();
    TLcdLonLatPoint tmpP2 = new TLcdLonLatPoint();
    TLinLonLatDynamicPointList intersectionPoints = new TLinLonLatDynamicPointList();
    // The cast requires the second sub-segment to be an ILcdArc; any other kind throws
    // ClassCastException. This method returns the routine's boolean directly.
    return TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(p1, p2, (ILcdArc) aEdge1.getSubSegment(aSubSegmentIndex1), fEllipsoid, parameterOffset, halfTolerance, tmpP1, tmpP2, intersectionPoints, true);
  }

  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    if (!aEdge0.getSubSegmentBounds(aSubSegmentIndex0).interacts2D(aEdge1.getSubSegmentBounds(aSubSegmentIndex1))) {
      return null;
    }
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    TLcdLonLatPoint tmpP1 = new TLcdLonLatPoint();
    TLcdLonLatPoint tmpP2 = new TLcdLonLatPoint();
    TLinLonLatDynamicPointList intersectionPoints = new TLinLonLatDynamicPointList();
    // The boolean result is ignored here; the crossings are read from intersectionPoints instead.
    TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(p1, p2, (ILcdArc) aEdge1.getSubSegment(aSubSegmentIndex1), fEllipsoid, parameterOffset, halfTolerance, tmpP1, tmpP2, intersectionPoints, false);
    // An empty list becomes null, keeping the null-means-none convention.
    return intersectionPoints.getPointCount() > 0 ? intersectionPoints.getPointArray() : null;
  }
}
