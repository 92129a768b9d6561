/*
 * Finds where two rhumb-line subsegments cross on the ellipsoid taken from the topology utility.
 * Both query methods first ask the bounds computer whether the two subsegments' bounds interact,
 * so pairs with disjoint bounds never reach the rhumb line computations. Each then reads the end
 * vertices of both subsegments. The boolean query passes them to the rhumb line utility's segment
 * test. The point query asks the same utility for intersection points and keeps a result only when
 * exactly one is reported.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This class computes itersections between subsegments in the form of rhumb lines.
 */
public class TLinRhumbRhumbSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  ILcdEllipsoid fEllipsoid;

  public TLinRhumbRhumbSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    // The ellipsoid is read from the utility once, at construction, and is used for every later
    // intersection call.
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // A cheap bounds rejection that runs before the exact rhumb line test.
    if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)) {
      return false;
    }
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;

    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;
    return TLcdEllipsoidRhumblineUtil.intersects2DLS(fEllipsoid, p1, p2, p3, p4);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)) {
      return null;
    }
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    // These two points are filled in by the utility call below, and the int it returns counts how
    // many of them hold an intersection.
    TLcdLonLatPoint res1 = new TLcdLonLatPoint();
    TLcdLonLatPoint res2 = new TLcdLonLatPoint();
    int out = TLcdEllipsoidRhumblineUtil.intersection2DLineSegments(p1, p2, p3, p4, fEllipsoid, res1, res2);
    // Only a count of exactly one yields a point; every other count, including zero, returns null.
    if (out == 1) {
      return new TLcdLonLatPoint[]{res1};
    }
    return null;
  }
}
