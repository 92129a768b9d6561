/*
 * Relates a polygon (first shape) to a circle (second shape) on a sphere whose radius is set at
 * construction or through setRadius. checkTopology builds its composite codes from three
 * primitives: the boundary crossing test in lineIntersectionSFCT, an all-vertices-in-circle test,
 * and a center-in-polygon test. lineIntersectionSFCT walks the polygon edges. It picks a
 * rhumb-line intersector or a great-circle intersector depending on the polygon, and it gathers
 * hits in the two shared intersection point fields before copying them to the caller's list.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.TLinFixedArrayPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Provides stuff we need for basic polygon-circle topology.
 */
class PolygonCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * Shared output slots for each edge test, overwritten per edge before they are copied into the
   * caller's list.
   */
  private TLcdLonLatPoint intersectionPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint intersectionPoint2 = new TLcdLonLatPoint();
  /**
   * The value 1.0 is only a default, because the constructor always overwrites it; the sphere
   * radius is also used to convert the circle radius to degrees.
   */
  private double radius = 1.0;
  private double absoluteTolerance = 5;//absolute tolerance
  private double relativeTolerance = 1.0E-6;//a ratio, relative to radius

  PolygonCircleTopology(double aRadius) {
    radius = aRadius;
  }

  /**
   * Sets the radius of the sphere.
   *
   * @param aRadius the radius of the sphere.
   */
  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  /**
   * Returns the radius of the sphere.
   *
   * @return the radius of the sphere.
   */
  public double getRadius() {
    return this.radius;
  }


  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdPolygon pg = (ILcdPolygon) aS1;
    ILcdCircle circle = (ILcdCircle) aS2;
    int npoints = pg.getPointCount();

    switch (aRel) {
    case 1:
      // Code 1 holds if the boundaries cross, if all polygon vertices lie in the circle (code 33),
      // or if the polygon contains the circle center.
      return checkTopology(aS1, aS2, 65) ||
             checkTopology(aS1, aS2, 33) ||
             TLcdSphereUtil.polygonContains2D(pg, circle.getCenter());
    case 17:
      // Code 17 holds when the boundaries don't cross, the polygon isn't inside the circle, and
      // the circle center lies inside the polygon.
      return (!checkTopology(aS1, aS2, 65) &&
              !checkTopology(aS1, aS2, 33) &&
              TLcdSphereUtil.polygonContains2D(pg, circle.getCenter()));
    case 33:
      boolean containby = true;
      // Stops at the first vertex outside the circle; with no vertices the loop doesn't run and
      // the result stays true.
      for (int i = 0; i < npoints && containby; i++) {
        containby = TLcdSphereUtil.circleContains2D(circle.getCenter(), circle.getRadius(), getRadius(), pg.getPoint(i));
      }
      return containby;
    case 65:
      return lineIntersectionSFCT(aS1, aS2, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdCircle circle = (ILcdCircle) aS2;

    int point_count = polygon.getPointCount();
    // Turns the circle radius into a central angle in degrees: 111195 / 6371000 ≈ 0.017453 rad,
    // and times 57.2958 that is about 1.0°.
    double radius_degrees = (circle.getRadius() / radius) * Math.toDegrees(1.0);
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(aS1);

    for (int i = 0; i < point_count; i++) {
      // A new two-slot list for each edge; its size after the call gives the hit count used in the
      // rhumb-line branch.
      TLinFixedArrayPointList pointList = isRhumbline ? new TLinFixedArrayPointList(new ILcd2DEditablePoint[]{new TLcdLonLatPoint(), new TLcdLonLatPoint()}) : null;
      // The rhumb-line intersector receives the circle as an ellipse whose two axes both equal the
      // circle radius. The great-circle intersector returns the count directly.
      int is_count =
          isRhumbline ?
              (TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(
                  polygon.getPoint(i),
                  polygon.getPoint((i + 1) % point_count),

                  circle.getCenter(),
                  circle.getRadius(),
                  circle.getRadius(),
                  0,
                  0, 360, GeoBufferConverter.createSphericalEllipsoid(getRadius()),
                  relativeTolerance,
                  absoluteTolerance,
                  intersectionPoint1,
                  intersectionPoint2,
                  pointList,
                  aIntersectionTestOnly) ?
              pointList.getPointCount()
              : 0) :
              CircleSegmentIntersector.intersectCircleWithGreatCircle(circle.getCenter(),
                                                        radius_degrees,
                                                        polygon.getPoint(i),
                                                        polygon.getPoint((i + 1) % point_count),
                                                        intersectionPoint1,
                                                        intersectionPoint2);

      if (is_count > 0) {
        if (aIntersectionTestOnly) {
          return true;
        }
        // The second point is added only on a two-point hit; it goes through addPointIfNew like
        // the first.
        GeoBufferConverter.addPointIfNew(intersectionPoint1, aPointListSFCT);
        if (is_count == 2) {
          GeoBufferConverter.addPointIfNew(intersectionPoint2, aPointListSFCT);
        }
      }
    }
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }
}
