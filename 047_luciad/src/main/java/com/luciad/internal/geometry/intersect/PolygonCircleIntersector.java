package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.PointSet;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This class is responsible for finding the intersections between polygons and circles.<br>
 * <br>
 * Each edge of the polygon is checked against the circle.
 *
 */
class PolygonCircleIntersector extends IntersectionOperator {

  // temporary variables used to avoid constant re-allocation
  private GeodesicPoint fPointA;
  private GeodesicPoint fPointB;
  private double fRadius;
  private double fStepSize;
  private double fTolerance;

  /**
   * The defaults are a step size of 5 and a tolerance of 1e-6; only the radius is configurable
   * here.
   */
  PolygonCircleIntersector(double aRadius) {
    fPointA = new GeodesicPoint();
    fPointB = new GeodesicPoint();
    fRadius = 1;
    fStepSize = 5d;
    fTolerance = 1e-6;
    fRadius = aRadius;
  }

  /** Sets the radius for converting angles to distances. */
  public void setRadius(double aRadius) {
    fRadius = aRadius;
  }

  /** Returns the radius for converting angles to distances. */
  public double getRadius() {
    return fRadius;
  }

  @Override
  public boolean relate(ILcdShape aSourceShape, ILcdShape aTargetShape, int aPredicateCode) {
    // The bounding boxes should intersect, or we'll have no interaction.
    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      return false;
    }

    ILcdPolygon polygonShape = (ILcdPolygon) aSourceShape;
    ILcdCircle circle = (ILcdCircle) aTargetShape;
    int count = polygonShape.getPointCount();

    switch (aPredicateCode) {
    case 1:
      // Edge crossings, the polygon lying wholly in the circle, and the circle centre lying in the
      // polygon cover every way the two can touch.
      return relate(aSourceShape, aTargetShape, 65)
             || relate(aSourceShape, aTargetShape, 33)
             || TLcdSphereUtil.polygonContains2D(polygonShape, circle.getCenter());

    case 17:
      // With no crossing and the polygon not inside the circle, containing the circle centre means
      // the whole circle lies in the polygon.
      return !relate(aSourceShape, aTargetShape, 65)
             && !relate(aSourceShape, aTargetShape, 33)
             && TLcdSphereUtil.polygonContains2D(polygonShape, circle.getCenter());

    case 33: {
      // All vertices of the polygon must lie inside the circle.
      boolean in = true;
      // Stops at the first vertex found outside the circle; an empty polygon counts as inside.
      for (int i = 0; i < count && in; i++) {
        in = SphereUtil.circleContains(circle.getCenter(), circle.getRadius(), getRadius(), polygonShape.getPoint(i));
      }
      return in;
    }

    case 65:
      return relateAndCollect(aSourceShape, aTargetShape, null, true);

    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aSourceShape, ILcdShape aTargetShape, PointBuffer aIntersectionPoints, boolean aEarlyExit) {
    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      // The bounding boxes should intersect, or we'll have no interaction.
      return false;
    }

    // Intersect every edge of the polygon with the circle.
    ILcdPolygon polygonShape = (ILcdPolygon) aSourceShape;
    ILcdCircle circle = (ILcdCircle) aTargetShape;
    int count = polygonShape.getPointCount();
    int intersectionCount = 0;

    // Turns the circle radius into degrees of arc; a circle radius of 1/10 of fRadius gives about
    // 5.73 degrees.
    double angularRadius = circle.getRadius() / fRadius * 57.29577951308232;
    boolean rhumb = ShapeUtil.isRhumb(aSourceShape);
    for (int i = 0; i < count; i++) {
      PointSet pointSet;
      if (rhumb) {
        // The number of intersections is the number of points collected in the point set.
        pointSet = new PointSet(new ILcd2DEditablePoint[] {new GeodesicPoint(), new GeodesicPoint()});
        // The last edge wraps from the final vertex back to vertex 0 to close the polygon.
        intersectionCount = SphericalEllipseOverlap.sphericalEllipseIntersects(polygonShape.getPoint(i), polygonShape.getPoint((i + 1) % count), circle.getCenter(), circle.getRadius(), circle.getRadius(), 0,
                                                                               0, 360, ArcHelper.toAngularStep(getRadius()), fTolerance, fStepSize, fPointA, fPointB, pointSet, aEarlyExit)
                            ? pointSet.getPointCount() : 0;
      } else {
        intersectionCount = CircleIntersector.intersectCircles(circle.getCenter(), angularRadius, polygonShape.getPoint(i), polygonShape.getPoint((i + 1) % count), fPointA, fPointB);
      }

      if (intersectionCount > 0) {
        if (aEarlyExit) {
          return true;
        }

        // Hits are read from fPointA and fPointB, which intersectCircles fills; on the rhumb path
        // they are whatever sphericalEllipseIntersects leaves there.
        ArcHelper.addPoint(fPointA, aIntersectionPoints);

        // The second point is only added when two intersections were found.
        if (intersectionCount == 2) {
          ArcHelper.addPoint(fPointB, aIntersectionPoints);
        }
      }
    }

    return aIntersectionPoints != null && aIntersectionPoints.getPointCount() > 0;
  }
}
