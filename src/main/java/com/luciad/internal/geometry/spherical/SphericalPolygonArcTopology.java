package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

class SphericalPolygonArcTopology extends ALin2DBasicBinaryTopology {
  /**
   * Scratch points passed into the segment intersectors; they make an instance unsuitable for
   * concurrent use.
   */
  private TLcdLonLatPoint scratchPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint2 = new TLcdLonLatPoint();

  //Sphere radius
  private double radius = 1.0;  

  /**
   * Create a new <code>SphericalPolygonArcTopology</code> object for a sphere with the given radius.
   * @param aRadius The radius of the Earth as approximated by a sphere.
   */
  SphericalPolygonArcTopology( double aRadius ){
    radius = aRadius;
  }

  /**
   * Set the radius of the Earth [m], approximated as a sphere.
   *
   * @param aRadius the radius of the Earth, approximated as a sphere.
   */
  public void setRadius( double aRadius ) {
    radius = aRadius;
  }
  /**
   * @return the radius of the Earth, approximated as a sphere [m].
   */
  public double getRadius() {
    return radius;
  }

  /**
   * Reused buffers for the arc end points, which hold a state per instance. Only the first two
   * entries are written.
   */
  private TLcdLonLatPoint[] arcEndPoints = new TLcdLonLatPoint[] {
          new TLcdLonLatPoint(),
          new TLcdLonLatPoint(),
          new TLcdLonLatPoint(),
  };

  private double absoluteError = 5.0;
  private double relativeError = 1.0E-6;

  /**
   * Sets the absolute error in meters used in the intersection calculations.
   * The default is 5.0 meters.
   *
   * @param aAbsoluteError the absolute error in meters.
   */
  public final void setAbsoluteError( double aAbsoluteError ) {
    absoluteError = aAbsoluteError;
  }

  /**
   * Returns the absolute error in meters used in the intersection calculations.
   *
   * @return the absolute error in meters.
   */
  public final double getAbsoluteError() {
    return absoluteError;
  }

  /**
   * Sets the relative error used in the intersection calculations.
   * The default is 1E-6.
   *
   * @param aRelativeError the relative error.
   */
  public final void setRelativeError( double aRelativeError ) {
    relativeError = aRelativeError;
  }

  /**
   * Returns the relative error used in the intersection calculations.
   *
   * @return the relative error.
   */
  public final double getRelativeError() {
    return relativeError;
  }


  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    int point_count = polygon.getPointCount();

    // The ellipse radius at the start direction, relative to the rotation, locates the first arc
    // end point. The distance is converted to degrees of arc for greatCirclePointSFCT.
    double dist = TLcdCartesian.ellipticalDistance2D(
            arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle());

    TLcdSphereUtil.greatCirclePointSFCT(
            arc.getCenter(), dist * TLcdConstant.RAD2DEG / getRadius(), 90.0 - arc.getStartAngle(), arcEndPoints[0]);

    dist = TLcdCartesian.ellipticalDistance2D(
            arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());

    TLcdSphereUtil.greatCirclePointSFCT(
            arc.getCenter(), dist * TLcdConstant.RAD2DEG / getRadius(), 90.0 - arc.getStartAngle() - arc.getArcAngle(), arcEndPoints[1]);

    boolean cp1 = TLcdSphereUtil.polygonContains2D(polygon, arcEndPoints[0]);
    boolean cp2 = TLcdSphereUtil.polygonContains2D(polygon, arcEndPoints[1]);

    // The relation codes are handled as follows. Code 65 is a boundary crossing. Code 1 holds if
    // an end point is inside or the arc crosses. Code 17 needs both ends inside and no crossing.
    // Code 33 and unknown codes always give false.
    switch (aRel) {
      case 1:
        return cp1 || cp2 || checkTopology(aS1, aS2, 65);
      case 17:
        return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
      case 33:
        return false;
      case 65: {
        // With one end point inside and one outside, the arc must cross the polygon boundary, so
        // no segment test is needed.
        if (cp1 && !cp2 || !cp1 && cp2) {
          return true;
        }
        return lineIntersectionSFCT(aS1, aS2, null, true);
      }
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly ) throws IllegalArgumentException {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polyline = (ILcdPolygon) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    int point_count = polyline.getPointCount();

    // This flag indicates if the polygon consists of rhumblines or not.  
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(aS1);

    // Each edge runs from point i to the next point, and the modulo closes the polygon from the
    // last point back to the first.
    for (int i = 0; i < point_count; i++) {
      boolean is = false;
      if (isRhumbline) {
        is = TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(polyline.getPoint(i), polyline.getPoint((i + 1) % point_count),
                                                                 arc, GeoBufferConverter.createSphericalEllipsoid(getRadius()), getRelativeError(), getAbsoluteError(),
                                                                 scratchPoint1, scratchPoint2, aPointList, aIntersectionTestOnly);
      } else {
        is = SphericalArcIntersector.intersectsArcGeometry(polyline.getPoint(i), polyline.getPoint((i + 1) % point_count),
                                                                      arc.getCenter(), arc.getA(), arc.getB(),
                                                                      arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(),
                                                                      getRadius(), getRelativeError(), getAbsoluteError(),
                                                                      scratchPoint1, scratchPoint2, aPointList, aIntersectionTestOnly);
      }
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    // In search mode the answer comes from the collected points, so points already in the list
    // count as well. A null list gives false.
    return aPointList != null && aPointList.getPointCount() > 0;
  }
}
