/*
 * Tests and computes crossings between a geodesic sub-segment of edge 0 and an elliptical arc
 * sub-segment of edge 1 on the ellipsoid taken from the topology util. Both entry points first
 * reject the pair when the shared bounds computer reports that their sub-segment bounds don't
 * interact. Otherwise they take the two sub-vertices bounding the geodesic and pass them, the arc,
 * the ellipsoid and half the topology tolerance to TLinEBTLineSegmentWithArc.lineIntersectionSFCT.
 * Only the final boolean argument differs between the two calls.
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
 * Intersects a geodesic edge sub-segment and an elliptical edge sub-segment.
 */
public class TLinGeodesicEllipticalSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  /**
   * Cached from the topology util at construction and passed to every lineIntersectionSFCT call.
   */
  ILcdEllipsoid fEllipsoid;

  public TLinGeodesicEllipticalSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil,
                                                     TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1,
                                 ALinEdge aEdge1, int aSubSegmentIndex1) {
    // Avoids any geodesic work when the stored bounds of the two sub-segments don't interact.
    if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1,
                                                  aEdgeIndex1, aSubSegmentIndex1)) {
      return false;
    }
    // Geodesic sub-segment i runs from sub-vertex i to sub-vertex i + 1, so aSubSegmentIndex0 + 1
    // must be a valid sub-vertex index.
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;

    // New scratch points and a new result list are made on each call for lineIntersectionSFCT to
    // fill.
    TLcdLonLatPoint tmpP1 = new TLcdLonLatPoint();
    TLcdLonLatPoint tmpP2 = new TLcdLonLatPoint();
    TLinLonLatDynamicPointList intersectionPoints = new TLinLonLatDynamicPointList();

    // Half the topology tolerance is the numeric tolerance, and the boolean result is returned as
    // it is.
    return TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1,
                                                          p2,
                                                          (ILcdArc) aEdge1.getSubSegment(aSubSegmentIndex1),
                                                          fEllipsoid, 0, fTopologyUtil.getTolerance() / 2.0,
                                                          tmpP1,
                                                          tmpP2,
                                                          intersectionPoints,
                                                          true);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1,
                                                ALinEdge aEdge1, int aSubSegmentIndex1) {
    if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1,
                                                  aEdgeIndex1, aSubSegmentIndex1)) {
      return null;
    }
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;

    TLcdLonLatPoint tmpP1 = new TLcdLonLatPoint();
    TLcdLonLatPoint tmpP2 = new TLcdLonLatPoint();
    TLinLonLatDynamicPointList intersectionPoints = new TLinLonLatDynamicPointList();

    // Same call but with false as the last argument; its return value is ignored, and only the
    // filled point list is used.
    TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1,
                                                          p2,
                                                          (ILcdArc) aEdge1.getSubSegment(aSubSegmentIndex1),
                                                          fEllipsoid, 0, fTopologyUtil.getTolerance() / 2.0,
                                                          tmpP1,
                                                          tmpP2,
                                                          intersectionPoints,
                                                          false);
    // Returns null rather than an empty array when no point is found, just as the bounds rejection
    // above does.
    return (intersectionPoints.getPointCount() > 0) ? intersectionPoints.getPointArray() : null;
  }
}
