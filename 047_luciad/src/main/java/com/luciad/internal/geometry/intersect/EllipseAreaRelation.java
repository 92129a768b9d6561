/*
 * Relates an Ellipse2D2 to a Geometry2D area. Parameter 33 is true when every point of the ellipse
 * is inside the area. Parameter 65 is true when some segment meets the area according to
 * ArcSegmentIntersector.relate, and parameter 1 is true when either holds. relateAndCollect walks
 * the same segments. When the ellipse is rhumb it uses a spherical ellipse routine fed with the
 * area's center, axes and rotation over a full 0 to 360 sweep; otherwise it uses
 * ArcSegmentIntersector.intersect.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/** Computes the intersection relation and intersection points between an Ellipse2D2 and a Geometry2D. */
class EllipseAreaRelation extends IntersectionOperator {
  private GeodesicPoint workPoint1 = new GeodesicPoint();
  private GeodesicPoint workPoint2 = new GeodesicPoint();
  double radius;
  /**
   * The sample step defaults to 1 here and is replaced only by the three-argument constructor.
   */
  private double sampleStep = 1;
  private double tolerance = 1e-6;

  EllipseAreaRelation(double radius) {
    this.radius = radius;
  }

  public EllipseAreaRelation(double radius, double tolerance, double sampleStep) {
    this.radius = radius;
    this.tolerance = tolerance;
    this.sampleStep = sampleStep;
  }

  @Override
  public boolean relate(ILcdShape input1, ILcdShape input2, int parameter) {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }
    Ellipse2D2 sr = (Ellipse2D2) input1;
    Geometry2D area = (Geometry2D) input2;

    int pointCount = sr.getPointCount();

    switch (parameter) {
    case 1:
      // Tries the segment test first, and checks that all points lie inside only when no segment
      // meets the area; each recursive call repeats the bounds check.
      return relate(input1, input2, 65)
             || relate(input1, input2, 33);
    case 17:
      return false;
    case 33:
      boolean result = true;
      int i = 0;
      while (i < pointCount && result) {
        result &= area.contains2D(sr.getPoint(i));
        ++i;
      }
      return result;
    case 65:
      // result and i were declared under case 33 and share the switch block's scope, but jumping
      // straight to case 65 skips their initializers, so they must be assigned here.
      result = false;
      i = 0;
      while (!result && i < pointCount - 1) {
        result |= ArcSegmentIntersector.relate(sr.getPoint(i),
                                               sr.getPoint(i + 1),
                                               area,
                                               radius,
                                               65,
                                               tolerance,
                                               sampleStep,
                                               workPoint1);
        ++i;
      }
      return result;
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape input1, ILcdShape input2, PointBuffer resultPoints, boolean onlyBool) {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }
    Ellipse2D2 ellipse = (Ellipse2D2) input1;
    Geometry2D area = (Geometry2D) input2;

    int pointCount = ellipse.getPointCount();

    boolean rhumb = ShapeUtil.isRhumb(input1);

    // In boolean-only mode the first segment hit returns at once; otherwise every segment adds its
    // points to the buffer.
    for (int i = 0; i < pointCount - 1; i++) {
      boolean hit = rhumb
                    ? SphericalEllipseOverlap.intersectsEllipse(
          ellipse.getPoint(i),
          ellipse.getPoint(i + 1),
          area.getCenter(),
          area.getA(),
          area.getB(),
          area.getRotAngle(),
          0,
          360,
          ArcHelper.forRadius(radius),
          tolerance, sampleStep,
          workPoint1, workPoint2,
          resultPoints, onlyBool)
                    : ArcSegmentIntersector.intersect(
          ellipse.getPoint(i),
          ellipse.getPoint(i + 1),
          area,
          radius,
          tolerance,
          sampleStep,
          workPoint1, workPoint2,
          resultPoints, onlyBool);

      if (hit && onlyBool) {
        return true;
      }
    }

    // With a null buffer this method can only report true through the early return above.
    return (resultPoints != null && resultPoints.getPointCount() > 0);
  }
}
