/*
 * Evaluates relations between a polyline (first shape) and a circle (second) and finds their
 * crossing points on a sphere whose radius defaults to 1.0. Vertex containment uses
 * TLcdSphereUtil.circleContains2D with the sphere radius, while crossings are computed per
 * segment: through TLinEBTRhumblineSegmentWithArc for rhumbline polylines and through
 * CircleSegmentIntersector for geodesic ones. Two instance points hold each segment's crossings
 * before they are added to the caller's list, so concurrent calls on one instance would share
 * them.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.TLinFixedArrayPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * <p>Intersection and check topology between a polyline (s1) and a
 * circle (s2). The polyline can be geodesic or rhumbline.</p>
 */
class PolylineCircleTopology
    extends ALin2DBasicBinaryTopology {

  /**
   * Construct the spherical polyline circle intersector to operate on spheres with the specified radius.
   *
   * @param radius  the radius of the sphere to do intersections on.
   */
  PolylineCircleTopology( double radius ) {
    this.radius = radius;
  }

  /**
   * Set the radius of the sphere to compute intersections on
   */
  public void setRadius(double radius) {
    this.radius = radius;
  }

  /**
   * Get the radius of the performed intersections
   */
  public double getRadius() {
    return radius;
  }

  // Private data...
  private double radius = 1.0;

  /**
   * These margins are used only on the rhumbline path and stay fixed for each instance, as no
   * method changes them.
   */
  private double absoluteError = 5;
  private double relativeError = 1.0e-6;


  // Temp result holders for the intersection computations
  private TLcdLonLatPoint resultPoint1 = new TLcdLonLatPoint();
  /**
   * Read only when a segment yields two crossings.
   */
  private TLcdLonLatPoint resultPoint2 = new TLcdLonLatPoint();



  @Override
  public boolean checkTopology(ILcdShape s1, ILcdShape s2, int relation) {
    ILcdPolyline polygon = (ILcdPolyline) s1;
    ILcdCircle   circle  =  (ILcdCircle)  s2;
    int npoints = polygon.getPointCount();
    int i;

    switch (relation) {
      case 17: // contain
        // A polyline never contains a circle.
        return false;
      case 33: // contained by
        boolean containby = true;
        // Only vertices are tested, stopping at the first one outside; a polyline with no points
        // leaves containby true.
        for (i = 0; i < npoints && containby; i++) {
          containby = TLcdSphereUtil.circleContains2D(
                          circle.getCenter(),
                          circle.getRadius(),
                          getRadius(),
                          polygon.getPoint(i));
        }
        return containby;
      case 65: // intersection
        return lineIntersectionSFCT(s1, s2, null, true);
      case 1: // overlap
        boolean overlaps = false;
        // Stops at the first vertex inside the circle; if none is inside, the segment crossing
        // test decides.
        for (i = 0; !overlaps && i < npoints; i++) {
          overlaps = TLcdSphereUtil.circleContains2D(
                         circle.getCenter(),
                         circle.getRadius(),
                         getRadius(),
                         polygon.getPoint(i));
        }
        return overlaps || checkTopology(s1, s2, 65);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape s1,
                                      ILcdShape s2,
                                      ILinPointList resultPoints,
                                      boolean single) {
    // Shapes whose bounds do not overlap cannot cross, so the per-segment work is skipped.
    if ( !BoundsTopology.boundsOverlap(s1, s2) ) {return false;}

    ILcdPolyline polyline = (ILcdPolyline) s1;
    ILcdCircle circle  = (ILcdCircle) s2;

    int point_count = polyline.getPointCount();
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(s1);
    // circle radius converted to an angle in degrees on the sphere
    double radius_degrees = circle.getRadius() / radius * TLcdConstant.RAD2DEG;

    // radius_degrees, used only on the geodesic path, is the circle's angular radius: a circle
    // radius of 1000 on a sphere of radius 6371000 gives 1000/6371000, about 1.57e-4 radians or
    // about 0.009 degrees.
    for (int i=0; i < point_count-1; i++) {
      int is_count;
      TLinFixedArrayPointList pointListLocal = null;

      if (isRhumbline) {
        // A fresh two-point list per segment makes its count reflect only this segment's
        // crossings.
        pointListLocal = new TLinFixedArrayPointList(
              new ILcd2DEditablePoint[] {new TLcdLonLatPoint(), new TLcdLonLatPoint()});
        // The circle is passed as an arc with both axes equal to its radius, rotation 0, start
        // angle 0 and arc angle 360, that is, the full circle.
        boolean is = TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(
                       polyline.getPoint(i),
                       polyline.getPoint(i+1),
                       circle.getCenter(),
                       circle.getRadius(),
                       circle.getRadius(),
                       0,
                       0,
                       360,
                       GeoBufferConverter.createSphericalEllipsoid(getRadius()),
                       relativeError, absoluteError, resultPoint1, resultPoint2, pointListLocal, single );
        // The count comes from the local list, while the points copied out below are read from
        // resultPoint1 and resultPoint2.
        is_count = (is) ? pointListLocal.getPointCount() : 0;
      } else {
        // The returned value is used as a crossing count, where 2 means both resultPoint1 and
        // resultPoint2 hold a crossing.
        is_count =
          CircleSegmentIntersector.intersectCircleWithGreatCircle(
                              circle.getCenter(),
                              radius_degrees,
                              polyline.getPoint( i ),
                              polyline.getPoint( i+1 ),
                              resultPoint1,
                              resultPoint2 );
      }

      if( is_count > 0 ) {
        // In single mode the first segment with a crossing ends the call and nothing is added to
        // the list.
        if ( single ) {
          return true;
        } else {
          GeoBufferConverter.addPointIfNew(resultPoint1, resultPoints);
          if ( is_count == 2 )  {
            GeoBufferConverter.addPointIfNew(resultPoint2, resultPoints);
          }
        }
      }
    }

    // Points present in the list before the call also make this true, and a null list gives false.
    return (resultPoints != null && resultPoints.getPointCount() > 0);
  }

}
