/*
 * Intersects two lon/lat sub-segments that both belong to the elliptical type, on the ellipsoid
 * supplied by the topology util. After the bounds pre-check, each method builds a
 * TLinEBTArcWithArc from the ellipsoid, a 0 and half the topology tolerance. It then passes both
 * sub-segments to lineIntersectionSFCT, which fills a fresh lon/lat point list. properIntersect
 * passes true and returns the call's boolean; computeProperIntersections passes false and returns
 * the collected points, or null if there are none.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTArcWithArc;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;

public class TLinLonLatEllipticalEllipticalSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  /**
   * The ellipsoid is read once from the topology util when the object is built and reused on every
   * call.
   */
  ILcdEllipsoid fEllipsoid;

  public TLinLonLatEllipticalEllipticalSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    // When the bounds do not interact, the result is false without constructing the arc
    // intersector.
    if(!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)){
      return false;
    }

    TLinLonLatDynamicPointList intersectionPoints = new TLinLonLatDynamicPointList();
    // A new intersector is built on every call, using half the topology tolerance; for example, a
    // tolerance of 1e-6 gives 5e-7.
    TLinEBTArcWithArc arcWithArc = new TLinEBTArcWithArc(fEllipsoid,0,fTopologyUtil.getTolerance()/2.0);

    // The sub-segments are passed as they are, without a cast. The filled point list is discarded
    // because only the boolean matters here.
    return arcWithArc.lineIntersectionSFCT(aEdge0.getSubSegment(aSubSegmentIndex0), aEdge1.getSubSegment(aSubSegmentIndex1), intersectionPoints, true);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    if(!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1, aEdgeIndex1, aSubSegmentIndex1)){
      return null;
    }

    TLinLonLatDynamicPointList intersectionPoints = new TLinLonLatDynamicPointList();
    TLinEBTArcWithArc arcWithArc = new TLinEBTArcWithArc(fEllipsoid,0,fTopologyUtil.getTolerance()/2.0);

    arcWithArc.lineIntersectionSFCT(aEdge0.getSubSegment(aSubSegmentIndex0), aEdge1.getSubSegment(aSubSegmentIndex1), intersectionPoints, false);

    // The result is null when the list stays empty, never an empty array.
    return (intersectionPoints.getPointCount() > 0 ? intersectionPoints.getPointArray() : null);
  }
}
