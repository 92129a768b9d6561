package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Intersects two geodesic edge sub-segments.
 */
public class TLinGeodesicGeodesicSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  ILcdEllipsoid fEllipsoid;

  public TLinGeodesicGeodesicSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil,
                                                   TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1,
                                 ALinEdge aEdge1, int aSubSegmentIndex1) {
    if (!fBoundsComputer.subSegmentBoundsInteract(0, aEdgeIndex0, aSubSegmentIndex0, 1,
                                                  aEdgeIndex1, aSubSegmentIndex1)) {
      return false;
    }
    
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    /*
     * Checks if the azimuth from p1 to p2 lies between the azimuths
     * from p1 to p3 and from p1 to p4. To do this it calculates the
     * individual forward azimuths every time.
     */
    double azim12 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p1, p2 ) );
    double azim13 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p1, p3 ) );
    double azim14 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p1, p4 ) );
    // The angle swept from the direction of p3 to that of p4, normalized, so p2's direction can be
    // tested against that sector.
    double angle = TLcdCartesian.normalizeAngle( azim14 - azim13 );

    // The test is run from both ends because p2 inside the sector seen from p1 alone does not rule
    // out the segments missing beyond p2.
    if (!fTopologyUtil.containsAngle( azim13, angle, azim12, 0 )) return false;

    // Do the above the other way around.
    double azim23 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p2, p3 ) );
    double azim24 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p2, p4 ) );
    double azim21 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p2, p1 ) );
    angle = TLcdCartesian.normalizeAngle( azim24 - azim23 );

    if (!fTopologyUtil.containsAngle( azim23, angle, azim21, 0 )) return false;
    
    return true;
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
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    // This does the same as properIntersect, but also calculates the intersection point, if it exists.
    double azim12 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p1, p2 ) );
    double azim13 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p1, p3 ) );
    double azim14 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p1, p4 ) );
    double angle = TLcdCartesian.normalizeAngle( azim14 - azim13 );

    if (!fTopologyUtil.containsAngle( azim13, angle, azim12, 0 )) return null;

    // Do the above the other way around.
    double azim23 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p2, p3 ) );
    double azim24 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p2, p4 ) );
    double azim21 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p2, p1 ) );
    angle = TLcdCartesian.normalizeAngle( azim24 - azim23 );

    if (!fTopologyUtil.containsAngle( azim23, angle, azim21, 0 )) return null;

    // At this point we know that an intersection exists, so we now have to compute it.
    TLcdLonLatPoint intersectionPoint = new TLcdLonLatPoint();

    int k;
    // Bisect along one geodesic, keeping the half in which the other geodesic crosses it.
    double distToA = 0;
    ILcd2DEditablePoint pA = new TLcdLonLatPoint();
    ILcd2DEditablePoint pB = new TLcdLonLatPoint();
    ILcd2DEditablePoint pT = new TLcdLonLatPoint();

    double dist12 = fEllipsoid.geodesicDistance( p1, p2 );
    double dist34 = fEllipsoid.geodesicDistance( p3, p4 );

    double a1,a2,aT;
    double tolerance = fTopologyUtil.getTolerance();
    // Each step halves the remaining interval, so ceil(log2(dist34 / tolerance)) steps reach the
    // tolerance on the longer geodesic; for example 1000 m with a 1 m tolerance gives 10 steps. A
    // zero-length geodesic gives a log of minus infinity and the loop does not run.
    int maxSteps = (int) Math.ceil( Math.log( dist34 / tolerance ) / Math.log( 2d ) );

    // Choose geodesic that minimizes steps to find intersection: the shortest one.
    if ( dist12 < dist34 ) {
      double distAB = dist12;
      pA.move2D( p1 );
      pB.move2D( p2 );

      // Trace previous (shortest) geodesic and calculate angle with bisecting geodesic repeatedly to get bisecting side
      a1 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p3, p1 ) );
      a2 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p3, p4 ) );
      for ( k = 0; k < maxSteps; k++) {
        // distAB is halved before the probe, so pT is the midpoint of the current interval that
        // starts distToA along from p1.
        distAB = distAB / 2;
        fEllipsoid.geodesicPointSFCT( p1, distToA + distAB, azim12, pT );
        aT = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p3, pT ) );
        // Check if intersection between p1 and pT
        angle = TLcdCartesian.normalizeAngle( aT - a1 );
        // Checks whether the direction from p3 to p4 lies between those towards p1 and towards pT,
        // that is whether the crossing is in the p1 half.
        if (fTopologyUtil.containsAngle( a1, angle, a2, 0 ))
          // There is intersection between p1 and pT
          pB.move2D( pT );
        else {
          // There is intersection between pT and p2
          pA.move2D( pT );
          // Only moving the start forward advances distToA; shrinking from the far end leaves it.
          distToA = distToA + distAB;
        }
      }
      // Return the last distance to A as distance to point on intersection
      fEllipsoid.geodesicPointSFCT( p1, distToA + distAB / 2, azim12, intersectionPoint );
    }
    else {
      double distAB = dist34;
      pA.move2D( p3 );
      pB.move2D( p4 );

      // Trace previous (shortest) geodesic and calculate angle with bisecting geodesic repeatedly to get bisecting side
      double azim34 = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p3, p4 ) );
      for ( k = 0; k < maxSteps; k++) {
        distAB = distAB / 2;
        fEllipsoid.geodesicPointSFCT( p3, distToA + distAB, azim34, pT );
        aT = Math.toDegrees( fEllipsoid.forwardAzimuth2D( p1, pT ) );
        // Check if intersection between p3 and pT
        angle = TLcdCartesian.normalizeAngle( aT - azim13 );
        // Same test with the roles swapped: the direction from p1 to p2 is checked against the
        // sector between p3 and pT as seen from p1.
        if (fTopologyUtil.containsAngle( azim13, angle, azim12, 0 ))
          // There is intersection on the side of p3
          pB.move2D( pT );
        else {
          // There is intersection on the side of p4
          pA.move2D( pT );
          distToA = distToA + distAB;
        }
      }
      fEllipsoid.geodesicPointSFCT( p3, distToA + distAB / 2, azim34, intersectionPoint );
    }

    return new ILcdPoint[]{intersectionPoint};
  }
}
