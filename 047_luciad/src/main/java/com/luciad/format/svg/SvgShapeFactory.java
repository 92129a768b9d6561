/*
 * Supplies SVG-specific shapes for the creation hooks of SvgShapeFactoryBase, where each hook
 * returns one of the Svg classes that also act as data objects. appendArc turns an SVG elliptical
 * arc into polyline points: it converts the endpoint parameters to a center, a start angle and a
 * sweep, then samples the ellipse about every ARC_STEP_DEGREES degrees. vectorAngle supplies the
 * signed angles it needs.
 */
package com.luciad.format.svg;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.TextShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.TextShape2D;

import java.util.List;

public class SvgShapeFactory extends SvgShapeFactoryBase {

  /**
   * Target angular spacing between sampled arc points; a 90-degree arc gets round(90 / 5) = 18
   * interior points.
   */
  private static final double ARC_STEP_DEGREES = 5;

  /**
   * Creates a new {@link SvgPoint}
   */
  @Override
  ILcd2DEditablePoint createPoint(double aX, double aY) {
    return new SvgPoint(aX, aY);
  }

  /**
   * Creates a new {@link SvgCircle}
   */
  @Override
  ILcdCircle createCircle(ILcd2DEditablePoint aCenter, double aRadius) {
    return new SvgCircle(aCenter, aRadius);
  }

  /**
   * Creates a new {@link SvgEllipse}
   */
  @Override
  ILcdBounds createEllipse(ILcd2DEditablePoint aCenter, double aRx, double aRy) {
    return new SvgEllipse(aCenter, aRx, aRy);
  }

  /**
   * Creates a new {@link SvgMultiPoint}
   */
  @Override
  ILcdPolygon createMultiPoint(MutablePointSequence2D aPoints) {
    return new SvgMultiPoint(aPoints);
  }

  /**
   * Creates a new {@link SvgShapeDataObject}
   */
  @Override
  Ellipse2D2 createPolyline(MutablePointSequence2D aPoints) {
    return new SvgShapeDataObject(aPoints);
  }

  /**
   * Creates a new {@link SvgRoundedRect}
   */
  @Override
  Geometry2D createRoundedRect(double aX, double aY, double aWidth, double aHeight, double aArc) {
    return new SvgRoundedRect(aX, aY, aWidth, aHeight, aArc);
  }

  /**
   * Creates a new {@link SvgCurve}
   */
  @Override
  ILcdArcBand createCurve(double aStartX, double aStartY, double aControlX, double aControlY, double aEndX, double aEndY) {
    return new SvgCurve(aStartX, aStartY, aControlX, aControlY, aEndX, aEndY - aEndX);
  }

  /**
   * Returns a new {@link SvgTextDataObject}
   */
  @Override
  TextShape createText(double aX, double aY, double width, double height, int anHAlign, int anVAlign, double aRotation) {
    // The anchor is built through createPoint, so it is an SvgPoint like the points appendArc
    // adds.
    return new SvgTextDataObject("", createPoint(aX, aY), width, height, anHAlign, anVAlign, aRotation);
  }

  /**
   * Sets the text of the shape
   */
  public void setText(TextShape aShape, String aText) {
    ((TextShape2D) aShape).setString(aText);
  }

  /**
   * Appends points to approximate the Arc
   */
  @Override
  void appendArc(List aPoints, double aPhi, double x1, double y1, double aRx, double aRy,
                 boolean aLargeArcFlag, boolean aSweepFlag, double x2, double y2) {
    // Rotates half the chord by -aPhi (in radians) so the ellipse axes line up with x and y; (x,
    // y) is the start point in that frame, relative to the chord midpoint.
    double c = Math.cos(aPhi);
    double s = Math.sin(aPhi);
    double x = c * (x1 - x2) / 2 + s * (y1 - y2) / 2;
    double y = -s * (x1 - x2) / 2 + c * (y1 - y2) / 2;
    double rx2 = aRx * aRx;
    double ry2 = aRy * aRy;
    double x2y2 = x * x;
    double y2y2 = y * y;
    // If the radii are too small to span both endpoints, both are scaled by the same factor so the
    // ellipse just passes through them: with phi 0, endpoints 4 apart along x and radius 1, x is
    // 2, the sum is 4, the factor is 2 and both radii become 2.
    if (x2y2 / rx2 + y2y2 / ry2 > 1) {
      double l = Math.sqrt(x2y2 / rx2 + y2y2 / ry2);
      aRx *= l;
      aRy *= l;
      rx2 = aRx * aRx;
      ry2 = aRy * aRy;
    }
    // The sign is positive when the two flags differ and negative when they are equal, which picks
    // one of the two possible centers; Math.max stops rounding from putting a negative value under
    // the square root after rescaling, where the exact value is zero.
    double root = (aLargeArcFlag != aSweepFlag ? 1.0 : -1.0) * Math.sqrt(Math.max(0.0, (rx2 * ry2 - rx2 * y2y2 - ry2 * x2y2) / (rx2 * y2y2 + ry2 * x2y2)));
    double cx = root * (aRx * y / aRy);
    double cy = root * -(aRy * x / aRx);
    // Rotates the center back by aPhi and shifts it by the chord midpoint into the original
    // coordinates.
    double centerX = c * cx - s * cy + (x1 + x2) / 2;
    double centerY = s * cx + c * cy + (y1 + y2) / 2;
    // v and u are the start and end directions seen from the center, scaled to the unit circle.
    double vX = (x - cx) / aRx;
    double vY = (y - cy) / aRy;
    double uX = (-x - cx) / aRx;
    double uY = (-y - cy) / aRy;
    double startAngle = vectorAngle(1.0, 0.0, vX, vY);
    double sweepAngle = vectorAngle(vX, vY, uX, uY) % 360;
    // Makes the sweep direction match aSweepFlag: a false flag needs a negative sweep and a true
    // flag a positive one, so +90 with a false flag becomes -270.
    if (!aSweepFlag && sweepAngle > 0) {
      sweepAngle -= 360;
    } else if (aSweepFlag && sweepAngle < 0) {
      sweepAngle += 360;
    }
    // At least one point is sampled, and dividing by pointCount + 1 places the samples strictly
    // between start and end: a 90-degree sweep gives 18 points 90 / 19, about 4.74 degrees, apart.
    int pointCount = Math.max(1, (int) Math.round(Math.abs(sweepAngle) / ARC_STEP_DEGREES));
    double delta = (sweepAngle / (pointCount + 1));
    double theta = startAngle + delta;

    for (int i = 0; i < pointCount; i++) {
      // Samples the axis-aligned ellipse, then rotates by aPhi and moves the result to the center.
      double px = aRx * Math.cos(Math.toRadians(theta));
      double py = aRy * Math.sin(Math.toRadians(theta));
      aPoints.add(createPoint((c * px - s * py) + centerX, s * px + c * py + centerY));
      theta += delta;
    }
    // The exact end point is appended instead of a computed one, so rounding cannot shift it; the
    // start point itself is not added.
    aPoints.add(createPoint(x2, y2));
  }

  /**
   * Signed angle in degrees from the first vector to the second, between -180 and 180. The sign of
   * the cross product gives the direction, and the cosine is clamped to [-1, 1] so rounding cannot
   * make acos return NaN. (1, 0) to (0, 1) gives 90, and (1, 0) to (0, -1) gives -90.
   */
  private double vectorAngle(double x1, double y1, double x2, double y2) {
    double sign = (x1 * y2 - y1 * x2 < 0) ? -1.0 : 1.0;
    double cos = (x1 * x2 + y1 * y2) / (Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2));
    return sign * Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
  }
}
