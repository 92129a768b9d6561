/*
 * Decides topological relations between a polygon and a circle-like shape on an ellipsoid, and
 * collects where polygon edges meet the circle. Each call to checkTopology or lineIntersectionSFCT
 * first resolves the circle's center into the circleCenter field and its radius into a local.
 * Recursive checkTopology calls refill that field from the same shape before it is read again.
 * Intersects and contains are built from the crossing test (65), the contained-by test (33) and
 * whether the circle center lies inside the polygon. Edge intersection uses a rhumb-line arc
 * routine or a circle routine depending on the polygon's line type.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class PolygonCircleTopology
  extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Output slot for getCircleCenterAndRadius, which writes the center here and returns the radius.
   * It is overwritten on every call and then read by the intersectors and the containment test.
   */
  private TLcdLonLatPoint circleCenter = new TLcdLonLatPoint();

  /**
   * Work points handed to the intersectors, shared by all calls on the instance.
   */
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();

  private TLcdLonLatPoint scratchPoint2 = new TLcdLonLatPoint();

  /**
   * Constructs a new PolygonCircleTopology with default relative tolerance and absolute tolerance.
   *
   * @param aEllipsoid the ellipsoid used to approximate the handled shapes.
   *
   */
  PolygonCircleTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Constructs a new PolygonCircleTopology to determine topology relations between polygons and
   * circle shapes, given the specified relative tolerance and absolute tolerance.
   *
   * @param aEllipsoid         the ellipsoid used to approximate the handled shapes.
   * @param aRelativeTolerance the relative tolerance to use for all topology operations.
   * @param aAbsoluteTolerance the absolute tolerance to use for all topology operations.
   */
  public PolygonCircleTopology(ILcdEllipsoid aEllipsoid,
                                   double aRelativeTolerance,
                                   double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;

    ILcdShape circle = aS2;
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(circle, getEllipsoid(), circleCenter);

    int npoints = polygon.getPointCount();
    switch (aRel) {
    case 1: { // intersects
      // Overlap exists if an edge crosses the circle, if the polygon lies wholly within the
      // circle, or if the circle lies wholly within the polygon. Once no edge crosses, that last
      // case shows as the center being inside the polygon.
      return checkTopology(aS1, aS2, 65)
          || checkTopology(aS1, aS2, 33)
          || polygon.contains2D(circleCenter);
    }
    case 33: { // contained by
      boolean containby = true;
      // Stops at the first vertex outside the circle; no edge test follows. With no vertices the
      // loop does not run and the result stays true.
      for (int i=0; i < npoints && containby; i++) {
        ILcdPoint point = polygon.getPoint(i);
        containby = circle.contains2D(point);
      }
      return containby;
    }
    case 17: { // contains
      // For example, a square drawn around a small circle passes all three tests. A square lying
      // inside a large circle fails the second test.
      return !checkTopology(aS1, aS2, 65)
          && !checkTopology(aS1, aS2, 33)
          && polygon.contains2D(circleCenter);
    }
    case 65: { // crosses
      boolean intersects = false;
      // The closing edge from the last vertex to the first is tested first, and the loop below
      // then covers edges (i-1, i). The guard keeps getPoint(-1) from being called on an empty
      // polygon.
      if (npoints > 0) {
	intersects = ArcSegmentIntersector.intersectsCircle(polygon.getPoint(npoints-1),
                                                  polygon.getPoint(0),
                                                  circle, circleCenter, circleRadius,
                                                  getEllipsoid(),
                                                  65,
                                                  getRelativeTolerance(),
                                                  getAbsoluteTolerance(),
                                                  scratchPoint);
      }
      // Stops at the first edge that crosses the circle.
      for (int i=1; !intersects && i < npoints; i++) {
	intersects = ArcSegmentIntersector.intersectsCircle(polygon.getPoint(i-1),
                                                  polygon.getPoint(i),
                                                  circle, circleCenter, circleRadius,
                                                  getEllipsoid(),
                                                  65,
                                                  getRelativeTolerance(),
                                                  getAbsoluteTolerance(),
                                                  scratchPoint);
      }
      return intersects;
    }
    default: {
      return false;
    }
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;

    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2, getEllipsoid(), circleCenter);

    boolean isRhumbline = EllipsoidalShapeUtil.isRhumbline(aS1);
    int point_count = polygon.getPointCount();

    // Wrapping (i + 1) % point_count makes the last iteration test the closing edge back to vertex
    // 0.
    for (int i = 0; i < point_count; i++) {
      // For rhumb-line polygons the circle is passed to the arc routine with both radii equal to
      // the circle radius, zero rotation, and angles 0 and 360 so that the whole circle is
      // covered.
      boolean is = isRhumbline ?
	  TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(polygon.getPoint(i),
					    polygon.getPoint((i + 1) % point_count),
					    circleCenter,
                                            circleRadius,
                                            circleRadius, 0, 0, 360,
					    getEllipsoid(),
                                            getRelativeTolerance(),
					    getAbsoluteTolerance(),
					    scratchPoint,
					    scratchPoint2,
					    aPointListSFCT,
					    aIntersectionTestOnly) :
	  ArcSegmentIntersector.collectCircleIntersections(polygon.getPoint(i),
                                             polygon.getPoint((i + 1) % point_count),
                                             circleCenter, circleRadius,
                                             getEllipsoid(),
                                             getRelativeTolerance(),
                                             getAbsoluteTolerance(),
                                             scratchPoint,
                                             scratchPoint2,
                                             aPointListSFCT,
                                             aIntersectionTestOnly);

      // In test-only mode the first edge that hits ends the search.
      if (is && aIntersectionTestOnly) {
	return true;
      }
    }
    // When collecting, the result is whether the list holds any point, including points that were
    // already in it.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
