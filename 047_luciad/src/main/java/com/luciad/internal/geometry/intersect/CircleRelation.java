/*
 * Relates an Ellipse2D2 to a circle. Parameter 1 is true when a point of the ellipse lies inside
 * the circle, when some segment meets it, or when the circle's center lies inside the ellipse.
 * Parameter 33 is true when every point lies inside. Parameter 65 goes through relateAndCollect.
 * That method tests each segment with a spherical ellipse routine using equal axes when the
 * ellipse is rhumb, and otherwise with a circle intersector whose radius is converted to degrees.
 * It then copies one or two found points from the shared work points into the buffer. Unlike
 * relateAndCollect, relate does no bounds check of its own.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.PointSet;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/** Computes the intersection relation and intersection points between an Ellipse2D2 and a circle. */
class CircleRelation extends IntersectionOperator {
  /**
   * Scratch points passed to both intersection routines and then copied into the result buffer;
   * every segment overwrites them.
   */
  private GeodesicPoint workPoint1 = new GeodesicPoint();
  private GeodesicPoint workPoint2 = new GeodesicPoint();

  CircleRelation(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Field initializers run before the constructor body, so this 1 is always replaced by the
   * constructor argument even though it is declared later.
   */
  private double radius = 1;
  private double sampleStep = 5;
  private double tolerance = 1e-6;

  @Override
  public boolean relate(ILcdShape input1, ILcdShape input2, int parameter) {
    Ellipse2D2 ellipse = (Ellipse2D2) input1;
    ILcdCircle circle = (ILcdCircle) input2;

    int pointCount = ellipse.getPointCount();

    switch (parameter) {
    case 1: {
      boolean result = false;
      int i = 0;
      // Stops at the first point found inside; an ellipse with no points falls through to the
      // segment and center checks.
      while (!result && i < pointCount) {
        result |= SphereUtil.circleContains(circle.getCenter(),
                                            circle.getRadius(),
                                            getRadius(),
                                            ellipse.getPoint(i));
        ++i;
      }
      return result || relate(input1, input2, 65) || ellipse.contains2D(circle.getCenter());
    }
    case 17:
      return false;
    case 33: {
      boolean result = true;
      int i = 0;
      // Vacuously true for an ellipse with no points, since the loop never runs.
      while (i < pointCount && result) {
        result &= SphereUtil.circleContains(circle.getCenter(),
                                            circle.getRadius(),
                                            getRadius(),
                                            ellipse.getPoint(i));
        ++i;
      }
      return result;
    }
    case 65:
      return relateAndCollect(input1, input2, null, true);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape input1, ILcdShape input2, PointBuffer resultPoints, boolean onlyBool) {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }

    Ellipse2D2 ellipse = (Ellipse2D2) input1;
    ILcdCircle circle = (ILcdCircle) input2;

    int pointCount = ellipse.getPointCount();

    boolean rhumb = ShapeUtil.isRhumb(input1);

    // circle radius as an angle in degrees
    double arcDistance = circle.getRadius() / radius;
    // Dividing by radius gives radians, and multiplying by degrees per radian converts them; e.g.
    // a circle radius of 1000 over a radius of 6371000 is about 0.000157 rad, about 0.00899
    // degrees.
    double angle = arcDistance * 57.29577951308232;

    for (int i = 0; i < pointCount - 1; ++i) {
      // A fresh two-point buffer is made per segment only in rhumb mode, so the non-null check
      // below is true exactly when rhumb is.
      PointSet circleIntersectionBuffer = rhumb ? new PointSet(new ILcd2DEditablePoint[]{
          new GeodesicPoint(),
          new GeodesicPoint()
      }) : null;

      int nIntersections =
          rhumb && circleIntersectionBuffer != null
                  ? SphericalEllipseOverlap.intersectsEllipse(
              ellipse.getPoint(i),
              ellipse.getPoint(i + 1),
              circle.getCenter(),
              circle.getRadius(),
              circle.getRadius(),
              0, 0, 360d,
              ArcHelper.forRadius(getRadius()),
              tolerance, sampleStep,
              workPoint1, workPoint2,
              circleIntersectionBuffer, onlyBool)
              ? circleIntersectionBuffer.getPointCount()
              : 0 : CircleIntersector.intersectCircles(
          circle.getCenter(),
          angle,
          ellipse.getPoint(i),
          ellipse.getPoint(i + 1),
          workPoint1,
          workPoint2);

      if (nIntersections > 0) {
        if (onlyBool) {
          return true;
        }
        ArcHelper.addPoint(workPoint1, resultPoints);
        if (nIntersections == 2) {
          ArcHelper.addPoint(workPoint2, resultPoints);
        }
      }
    }
    // Without a buffer, as when called from relate with parameter 65, a run with no early hit
    // returns false.
    return resultPoints != null && resultPoints.getPointCount() > 0;
  }
}
