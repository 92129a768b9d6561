/*
 * Intersects a sub-segment of edge 0, cast to ILcdArc, with the segment between two consecutive
 * sub-vertices of edge 1 on an ellipsoid. Both methods first run the bounds check held by the base
 * class and then call the same ellipsoidal line-arc routine with half the topology tolerance. The
 * calls differ only in the final boolean argument: true where just the returned flag is used,
 * false where the collected points are read.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTLineSegmentWithArc;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Class for intersecting an ILcdArc with a Geodesic
 */
public class TLinEllipticalGeodesicSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  ILcdEllipsoid fEllipsoid;

  public TLinEllipticalGeodesicSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil,TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil= aTopologyUtil;
    // Read once here, and every intersection call uses this cached ellipsoid.
    fEllipsoid= fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // The literal 0 is paired with aEdgeIndex0 and 1 with aEdgeIndex1, so swapping the edge
    // arguments changes which bounds this lookup compares.
    if (!fBoundsComputer.subSegmentBoundsInteract(0,aEdgeIndex0,aSubSegmentIndex0,1,aEdgeIndex1,aSubSegmentIndex1)){
      return false;
    }
    // The segment runs from sub-vertex i to i+1 of edge 1, so aSubSegmentIndex1 must be below the
    // last sub-vertex index.
    ILcdPoint p1 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p2 = aEdge1.getSubVertex(aSubSegmentIndex1+1).fPoint;
    // Scratch points and the point list are allocated on each call, so no per-call state is kept
    // in the instance between calls.
    TLcdLonLatPoint tmpP1 = new TLcdLonLatPoint();
    TLcdLonLatPoint tmpP2 = new TLcdLonLatPoint();
    TLinLonLatDynamicPointList intersectionPoints = new  TLinLonLatDynamicPointList();
    // The 0 and the tolerance are passed unchanged apart from halving, e.g. a tolerance of 1e-6
    // reaches the routine as 5e-7.
    return TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1,p2, (ILcdArc)aEdge0.getSubSegment(aSubSegmentIndex0), fEllipsoid, (double) 0, fTopologyUtil.getTolerance()/2.0,tmpP1,tmpP2, intersectionPoints, true);
  }


  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    if (!fBoundsComputer.subSegmentBoundsInteract(0,aEdgeIndex0,aSubSegmentIndex0,1,aEdgeIndex1,aSubSegmentIndex1)){
      return null;
    }
    ILcdPoint p1 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p2 = aEdge1.getSubVertex(aSubSegmentIndex1+1).fPoint;
    TLcdLonLatPoint tmpP1 = new TLcdLonLatPoint();
    TLcdLonLatPoint tmpP2 = new TLcdLonLatPoint();
    TLinLonLatDynamicPointList intersectionPoints = new  TLinLonLatDynamicPointList();
    TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1,p2, (ILcdArc)aEdge0.getSubSegment(aSubSegmentIndex0), fEllipsoid, (double) 0, fTopologyUtil.getTolerance()/2.0,tmpP1,tmpP2, intersectionPoints, false);
    // An empty point list yields null instead of an empty array.
    return intersectionPoints.getPointCount()>0?intersectionPoints.getPointArray():null;
  }


}
