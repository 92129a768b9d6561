/*
 * Decides whether a parallel sub-segment (first edge) and a meridian sub-segment (second edge)
 * cross strictly inside both. If they do, it builds the crossing point from the meridian's
 * longitude and the parallel's latitude. The parallel's latitude is read from its first vertex and
 * the meridian's longitude from its first vertex, so both sub-segments must keep a constant
 * latitude or longitude. computeProperIntersections reruns properIntersect before building the
 * point, so the two methods always agree.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Specialized intersector for a parallel segment and a meridian segment.
 */
public class TLinParallelMeridianSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinParallelMeridianSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
  }

  // Implementations for ALinSubSegmentIntersector.

  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    // Check parallel is in the range of meridian.
    double latParallel = p1.getY();
    // Endpoints are compared in whichever order they come. The comparisons are strict, so a
    // parallel that lies on a meridian endpoint latitude is not reported.
    if (p4.getY() > p3.getY()) {
      if (!(latParallel < p4.getY() && latParallel > p3.getY())) {
        return false;
      }
    } else {
      if (!(latParallel < p3.getY() && latParallel > p4.getY())) {
        return false;
      }
    }

    // Check meridian is in the range of parallel.
    double lonMeridian = p3.getX(); // We don't need p4, both are the same.
    // A longitude span over 180 is taken as a parallel crossing the dateline. For example, with p1
    // at 170 and p2 at -170, the meridian must lie above 170 or below -170: 175 passes and 0
    // fails.
    if (Math.abs(p2.getX() - p1.getX()) > 180) {
      // The parallel goes through the dateline (180).
      if (p2.getX() > p1.getX()) {
        if (!(lonMeridian > p2.getX() || lonMeridian < p1.getX())) {
          return false;
        }
      } else {
        if (!(lonMeridian > p1.getX() || lonMeridian < p2.getX())) {
          return false;
        }
      }
    } else {
      // This is the ordinary case: the meridian must lie strictly between the two longitudes,
      // whichever endpoint is larger.
      if (p2.getX() > p1.getX()) {
        if (!(lonMeridian < p2.getX() && lonMeridian > p1.getX())) {
          return false;
        }
      } else {
        if (!(lonMeridian < p1.getX() && lonMeridian > p2.getX())) {
          return false;
        }
      }
    }
    return true;
  }

  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // The point uses the meridian's longitude and the parallel's latitude, which is exact for a
    // parallel-meridian crossing.
    if (properIntersect(aEdgeIndex0, aEdge0, aSubSegmentIndex0, aEdgeIndex1, aEdge1, aSubSegmentIndex1)) {
      // Return the intersection point.
      return new ILcdPoint[]{
              new TLcdLonLatPoint(
                      aEdge1.getSubVertex(aSubSegmentIndex1).fPoint.getX(),
                      aEdge0.getSubVertex(aSubSegmentIndex0).fPoint.getY()
              )
      };
    } else {
      // Returns null rather than an empty array when there is no proper crossing.
      return null;
    }
  }
}
