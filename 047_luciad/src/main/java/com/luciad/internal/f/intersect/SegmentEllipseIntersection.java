package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.contour.isoline.AngleUtil;

/**
 * This class contains methods to handle intersections
 * between a segment and an ellipse.
 */
public class SegmentEllipseIntersection {

  /**
   * Relates a segment and an ellipse.
   *
   * @param startPoint the startpoint of the segment.
   * @param endPoint   the endpoint of the segment.
   * @param anchorArea the ellipse.
   * @param relation   a relation type.
   *
   * @return {@code true} if the given relation type is satisfied.
   */
  public static boolean relateSegmentToEllipse(ILcdPoint startPoint, ILcdPoint endPoint, ILcdArc anchorArea, int relation) {
    // Relations 33 and 17 are always false for a segment and an ellipse. Unknown codes are also
    // false.
    switch (relation) {
      case 33:
        return false;
      // A null buffer is passed for relation 65, which is safe only because stopEarly returns
      // before any point is added.
      case 1:
        // either startPoint or endPoint inside, or an intersection between segment and ellipse
        return anchorArea.contains2D(startPoint.getX(), startPoint.getY()) || anchorArea.contains2D(endPoint.getX(), endPoint.getY()) ||
               relateSegmentToEllipse(startPoint, endPoint, anchorArea, 65);

      case 17:
        return false;

      case 65:
        return intersectSegmentEllipse(startPoint, endPoint, anchorArea, null, true);
    }
    return false;
  }

  /**
   * Intersects a segment and an ellipse.
   *
   * @param startPoint the startPoint of the segment.
   * @param endPoint   the endPoint of the segment.
   * @param ellipse    the ellipse.
   * @param buffer     a PointBuffer in which the result will be placed.
   * @param stopEarly  if true, this method will stop when a single intersection is found.
   *
   * @return {@code true} if the segment and the ellipse intersect.
   */
  public static boolean intersectSegmentEllipse(ILcdPoint startPoint, ILcdPoint endPoint,
                                                ILcdArc ellipse, PointBuffer buffer, boolean stopEarly) {
    double startX = startPoint.getX();
    double startY = startPoint.getY();
    double endX = endPoint.getX();
    double endY = endPoint.getY();

    return intersectSegmentEllipseCoords(startX, startY, endX, endY,
                                         ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                         ellipse.getStartAngle(), ellipse.getCurveAngle(), buffer, stopEarly);
  }

  /**
   * Low level method to intersect a segment and an ellipse, expressed with lists of coordinates.
   * <p/>
   * The ellipse is given by its center, its semi-axes a and b, its rotation angle and the start and curve angle
   * of the part of the ellipse that is considered.
   */
  public static boolean intersectSegmentEllipseCoords(
      double startX,
      double startY,
      double endX,
      double endY,
      ILcdPoint centerPoint,
      double a,
      double b,
      double angleDeg,
      double startAngleDeg,
      double curveAngleDeg,
      PointBuffer buffer,
      boolean stopEarly) {
    // Transform the segment to a local coordinate system where the ellipse is centered at the origin and aligned to the axes.
    // The segment parameter t found there also applies to the original segment.
    double cos = Math.cos(angleDeg * 0.017453292519943295);
    double sin = Math.sin(angleDeg * 0.017453292519943295);

    double dXSeg = endX - startX;
    double dYSeg = endY - startY;
    double dX1 = startX - centerPoint.getX();
    double dY1 = startY - centerPoint.getY();
    // Rotates the offset by minus angleDeg so the ellipse axes line up with x and y. For example,
    // at 90 degrees the offset (0, 1) becomes (1, 0).
    double x1X = dX1 * cos + dY1 * sin;
    double x1Y = -dX1 * sin + dY1 * cos;

    double dX2 = endX - centerPoint.getX();
    double dY2 = endY - centerPoint.getY();
    double x2X = dX2 * cos + dY2 * sin;
    double x2Y = -dX2 * sin + dY2 * cos;

    // The ellipse is b²x² + a²y² = a²b². Substituting the segment start plus t times the local
    // direction gives the N, P, Q terms.
    double aX2 = a * a;
    double bY2 = b * b;

    double dXLocal = x2X - x1X;
    double dYLocal = x2Y - x1Y;

    // coefficients of the quadratic equation N t^2 + 2 P t + Q = 0
    double N = bY2 * dXLocal * dXLocal + aX2 * dYLocal * dYLocal;
    double P = bY2 * x1X * dXLocal + aX2 * x1Y * dYLocal;
    double Q = bY2 * x1X * x1X + aX2 * x1Y * x1Y - aX2 * bY2;

    // nearly degenerate quadratic term: solve the linear equation instead
    if (N < 1e-20) {
      // N is a sum of squares, so it is never negative. Below 1e-20 the segment is nearly a point
      // in the local frame. If P is also near zero there is no solution.
      if (Math.abs(P) < 1e-16) {
        return false;
      }

      double singlePointT = -Q / (2.0 * P);
      // The negated comparisons also reject a NaN t.
      if (!(singlePointT >= 0.0) || !(singlePointT <= 1.0)) {
        return false;
      }
      double singlePointX = startX + singlePointT * dXSeg;
      double singlePointY = startY + singlePointT * dYSeg;
      // isOnArc keeps only hits on the part of the ellipse from startAngleDeg through
      // curveAngleDeg.
      if (AngleUtil.isOnArc(centerPoint.getX(), centerPoint.getY(), a, b, angleDeg, startAngleDeg, curveAngleDeg, singlePointX, singlePointY)) {
        if (stopEarly) {
          return true;
        }
        IntersectionCollector.addPoint(singlePointX, singlePointY, buffer);
      }
    }

    double sqtest = P * P - N * Q;
    // A negative discriminant means the whole line misses the full ellipse.
    if (sqtest < 0.0) {
      return false;
    }

    // get the t on the segment line that represents the contact with the ellipse
    double t = (-P + Math.sqrt(sqtest)) / N;

    // Only t in [0, 1] lies between the segment endpoints.
    if (t >= 0.0 && t <= 1.0) {
      double sqX = startX + t * dXSeg;
      double sqY = startY + t * dYSeg;
      if (AngleUtil.isOnArc(centerPoint.getX(), centerPoint.getY(), a, b, angleDeg, startAngleDeg, curveAngleDeg, sqX, sqY)) {
        // In stopEarly mode nothing is added to the buffer.
        if (stopEarly) {
          return true;
        }
        IntersectionCollector.addPoint(sqX, sqY, buffer);
      }
    }

    t = (-P - Math.sqrt(sqtest)) / N;

    if (t >= 0.0 && t <= 1.0) {
      double sqX = startX + t * dXSeg;
      double sqY = startY + t * dYSeg;
      if (AngleUtil.isOnArc(centerPoint.getX(), centerPoint.getY(), a, b, angleDeg, startAngleDeg, curveAngleDeg, sqX, sqY)) {
        if (stopEarly) {
          return true;
        }
        IntersectionCollector.addPoint(sqX, sqY, buffer);
      }
    }

    // Reflects the buffer contents, including any points present before the call. A null buffer
    // gives false.
    return (buffer != null && buffer.getPointCount() > 0);
  }
}
