/*
 * Relates a polygon to an ILcdArcBand, a shape with a center, a minimum and maximum radius and an
 * angular range, and collects the points where the polygon's edges cross it. relate builds four
 * probe points, at both radii of the start angle and of the end angle, and tests them against the
 * polygon. It combines those results with tests of the polygon's vertices against the band and
 * with relation 65. relateAndCollect checks each closed polygon edge through ArcBandIntersections.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

class EllipseRelation
    extends AbstractIntersector {

  private MutablePoint2D scratchPoint = new MutablePoint2D();
  /**
   * Four scratch points are handed to ArcBandIntersections for every edge, and the same array is
   * reused across edges and calls.
   */
  private GeodesicPoint[] scratchPoints = new GeodesicPoint[] {
      new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  public EllipseRelation(Ellipsoid theEllipsoid) {
    setEllipsoid(theEllipsoid);
  }

  public EllipseRelation(Ellipsoid theEllipsoid, double theDistance, double theAngle) {
    setEllipsoid(theEllipsoid);
    setAbsolutePrecision(theDistance);
    setRelativePrecision(theAngle);
  }

  @Override
  public boolean relate(ILcdShape theShape1, ILcdShape theShape2, int theRelation) {
    if (!GeometryRelator.boundsInteract(theShape1, theShape2)) {
      return false;
    }

    ILcdPolygon geometry1 = (ILcdPolygon) theShape1;
    ILcdArcBand geometry2 = (ILcdArcBand) theShape2;

    int pointCount1 = geometry1.getPointCount();
    geometry2.corner2DEditablePointSFCT(3,
                                            scratchPoint);
    // 90 minus the start angle serves as the bearing for the probes. Each probe overwrites
    // scratchPoint, so its containment test must run before the next probe is computed.
    double angle = 90 - geometry2.getStartAngle();
    getEllipsoid().geodesicPointSFCT(geometry2.getCenter(),
                         geometry2.getMinRadius(), angle, scratchPoint);
    boolean insideShape11 = geometry1.contains2D(scratchPoint);
    getEllipsoid().geodesicPointSFCT(geometry2.getCenter(),
                         geometry2.getMaxRadius(), angle, scratchPoint);
    boolean insideShape12 = geometry1.contains2D(scratchPoint);
    angle = 90 - geometry2.getStartAngle() - geometry2.getArcAngle();
    getEllipsoid().geodesicPointSFCT(geometry2.getCenter(),
                         geometry2.getMinRadius(), angle, scratchPoint);
    boolean insideShape21 = geometry1.contains2D(scratchPoint);
    getEllipsoid().geodesicPointSFCT(geometry2.getCenter(),
                         geometry2.getMaxRadius(), angle, scratchPoint);
    boolean insideShape22 = geometry1.contains2D(scratchPoint);
    // insideAllShape1 needs all four probes inside the polygon, and insideAnyShape1 needs at least
    // one. Both flags feed the relation cases below.
    boolean insideAllShape1 = insideShape11 && insideShape12 && insideShape21 && insideShape22;
    boolean insideAnyShape1 = insideShape11 || insideShape12 || insideShape21 || insideShape22;

    switch (theRelation) {
      case 1:
        // Relation 1 holds if any probe lies in the polygon, any polygon vertex lies in the band,
        // or relation 65 holds. The loop stops at the first vertex found inside.
        boolean result = insideAnyShape1;
        int i = 0;
        while (i < pointCount1 && !result) {
          result = geometry2.contains2D(geometry1.getPoint(i));
          i++;
        }
        return result || relate(theShape1, theShape2, 65);

      case 17:
        return insideAllShape1 && !relate(theShape1, theShape2, 65);

      case 33:
        // Relation 33 needs every polygon vertex inside the band and no crossing. An empty polygon
        // passes the vertex part.
        result = true;
        i = 0;
        while (i < pointCount1 && result) {
          result = geometry2.contains2D(geometry1.getPoint(i));
          i++;
        }
        return result && !relate(theShape1, theShape2, 65);

      case 65:
        // Probes that are partly inside and partly outside prove a crossing without any edge
        // search. Otherwise the edges are searched in first-only mode with a null buffer.
        return !insideAllShape1 && insideAnyShape1 || relateAndCollect(theShape1, theShape2, null, true);

      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape theShape1, ILcdShape theShape2,
                              PointBuffer theBuffer, boolean theFirstOnly) {
    if (!GeometryRelator.boundsInteract(theShape1, theShape2)) {
      return false;
    }

    ILcdPolygon s1 = (ILcdPolygon) theShape1;
    ILcdArcBand s2 = (ILcdArcBand) theShape2;

    // test whether each polygon edge crosses the bounds of the second shape.
    int pointCount1 = s1.getPointCount();
    boolean isRhumb = ShapeUtil.isRhumb(theShape1);
    for (int i = 0; i < pointCount1; i++) {
      // Wraps the last vertex to the first so the closing edge is included. With zero points the
      // loop never runs.
      int j = (i + 1) % pointCount1;
      if (ArcBandIntersections.collectCircleIntersections(s1.getPoint(i), s1.getPoint(j),
                                     isRhumb, s2, getEllipsoid(), getAbsolutePrecision(), getRelativePrecision(),
                                     scratchPoints, theBuffer, theFirstOnly)) {
        if (theFirstOnly) {
          return true;
        }
      }
    }
    // The result counts every point in the buffer, including earlier ones, and is false for a null
    // buffer.
    return theBuffer != null && theBuffer.getPointCount() > 0;
  }


}
