/*
 * Implements a plane ellipse entirely in this class: bounds, containment, corner editing, points,
 * tangents, length and segment crossings all derive from the center, semi-axes A and B and the
 * rotation. computePointSFCT, getTangent2D and getLength2D share one parameterization, so they
 * agree on where the ring is at a given parameter. Edits go through changed(), which clears the
 * cache and nulls the lazily built bounds. Containment and crossing tests map points into a frame
 * where the ellipse is the unit circle, which needs both semi-axes nonzero.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * An editable ellipse in Cartesian XY coordinates: a center point, the semi-axes A and B and the
 * rotation angle of the A axis (in degrees, counter-clockwise from the x axis).
 * <p>
 * As a ring, the ellipse starts and ends at the end of its A axis (corner 0) and runs
 * counter-clockwise; the curve parameter is proportional to the eccentric angle.
 */
public class TLcdXYEllipse extends ALcd2DEditableShape implements ILcd2DEditableEllipse, ILcdRing, ILcdCache {

  /**
   * Number of intervals of the Simpson rule for the length of a full ellipse.
   */
  private static final int LENGTH_INTERVALS = 360;

  private ILcd2DEditablePoint fCenter;
  private double fA;
  private double fB;
  private double fRotAngle;

  /**
   * Null until getBounds() runs and again after every change, through invalidateBounds().
   */
  private ILcd2DEditableBounds fBounds;
  private transient TLcdCache fCache;

  /**
   * Creates an ellipse with its center at (0,0), semi-axes 0 and rotation 0.
   */
  public TLcdXYEllipse() {
    this(0, 0, 0, 0, 0);
  }

  /**
   * Creates an ellipse around a center given by its coordinates.
   *
   * @param aCenterX  the x coordinate of the center
   * @param aCenterY  the y coordinate of the center
   * @param aA        the semi-axis A
   * @param aB        the semi-axis B
   * @param aRotAngle the rotation angle of the A axis, in degrees
   */
  public TLcdXYEllipse(double aCenterX, double aCenterY, double aA, double aB, double aRotAngle) {
    fCenter = new TLcdXYPoint(aCenterX, aCenterY);
    // Negative axes throw IllegalArgumentException; 0.0 passes, and contains2D and the crossing
    // count treat such an ellipse as having no inside.
    checkAxis(aA);
    checkAxis(aB);
    fA = aA;
    fB = aB;
    fRotAngle = aRotAngle;
  }

  /**
   * Creates an ellipse around the given center.
   *
   * @param aCenter   the center of the ellipse
   * @param aA        the semi-axis A
   * @param aB        the semi-axis B
   * @param aRotAngle the rotation angle of the A axis, in degrees
   */
  public TLcdXYEllipse(ILcdPoint aCenter, double aA, double aB, double aRotAngle) {
    this(aCenter.getX(), aCenter.getY(), aA, aB, aRotAngle);
  }

  private static void checkAxis(double aAxis) {
    if (aAxis < 0.0) {
      throw new IllegalArgumentException("Invalid length of a semi-axis, " + aAxis + ": an ellipse cannot have a negative semi-axis.");
    }
  }

  @Override
  public ILcd2DEditablePoint getCenter() {
    return fCenter;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return fCenter;
  }

  @Override
  public double getA() {
    return fA;
  }

  @Override
  public void setA(double aA) {
    checkAxis(aA);
    fA = aA;
    changed();
  }

  @Override
  public double getB() {
    return fB;
  }

  @Override
  public void setB(double aB) {
    checkAxis(aB);
    fB = aB;
    changed();
  }

  @Override
  public double getRotAngle() {
    return fRotAngle;
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    fRotAngle = aRotAngle;
    changed();
  }

  private void changed() {
    clearCache();
    invalidateBounds();
  }

  /**
   * Invalidates the bounds of this ellipse.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
  }

  // Corners 0 and 2 are the ends of the A axis, 1 and 3 the ends of the B axis.

  @Override
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint aPointSFCT) {
    // Corner k lies at the rotation plus 90 times k degrees: with rotation 30, corner 1 is at 120
    // degrees at distance B from the center.
    double angle = Math.toRadians(fRotAngle + 90.0 * aCorner);
    double radius = (aCorner % 2 == 0) ? fA : fB;
    aPointSFCT.move2D(fCenter.getX() + radius * Math.cos(angle), fCenter.getY() + radius * Math.sin(angle));
  }

  /**
   * Moves the given corner to the given point: the matching semi-axis becomes the distance from
   * the center to the point, and the ellipse is rotated so that the corner lies on the point.
   */
  @Override
  public void updateForCornerPoint2D(int aCorner, ILcdPoint aPoint) {
    // Gives the direction and distance from the center to the point, from which the axis length
    // and the rotation follow.
    double dx = aPoint.getX() - fCenter.getX();
    double dy = aPoint.getY() - fCenter.getY();
    double radius = Math.sqrt(dx * dx + dy * dy);
    // Subtracting 90 per corner turns the direction of the corner into the direction of the A
    // axis: corner 1 placed 5 straight above the center gives atan2 90, rotation 0 and B = 5;
    // corner 2 placed 3 to the left gives 180 - 180 = 0 and A = 3.
    double rotation = Math.toDegrees(Math.atan2(dy, dx)) - 90.0 * aCorner;
    if (aCorner % 2 == 0) {
      fA = radius;
    } else {
      fB = radius;
    }
    fRotAngle = normalizeAngle(rotation);
    changed();
  }

  private static double normalizeAngle(double aAngle) {
    // Java's % keeps the sign of the dividend, so the result lies in (-360, 360) and one shift
    // brings it into (-180, 180]: 270 gives -90, -450 gives -90 and -180 gives 180.
    double angle = aAngle % 360.0;
    if (angle > 180.0) {
      angle -= 360.0;
    } else if (angle <= -180.0) {
      angle += 360.0;
    }
    return angle;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      double rot = Math.toRadians(fRotAngle);
      double cos = Math.cos(rot);
      double sin = Math.sin(rot);
      // Half the width of the rotated ellipse is its largest x extent: A = 2, B = 1 at rotation 90
      // gives halfWidth 1 and halfHeight 2, and at rotation 0 it gives 2 and 1.
      double halfWidth = Math.sqrt(fA * fA * cos * cos + fB * fB * sin * sin);
      double halfHeight = Math.sqrt(fA * fA * sin * sin + fB * fB * cos * cos);
      // The lower-left corner is the center minus the half extents; width and height are twice
      // them.
      fBounds = new TLcdXYBounds(fCenter.getX() - halfWidth, fCenter.getY() - halfHeight, 2 * halfWidth, 2 * halfHeight);
    }
    return fBounds;
  }

  /**
   * Tests whether the given point lies inside this ellipse or on its edge.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // toUnitCircle divides by both semi-axes, so a zero axis is answered before the transform.
    if (fA == 0.0 || fB == 0.0) {
      return false;
    }
    double[] local = toUnitCircle(aX, aY);
    // Points on the edge, where the sum is exactly 1, count as inside.
    return local[0] * local[0] + local[1] * local[1] <= 1.0;
  }

  /**
   * Transforms a point into the frame in which this ellipse is the unit circle around the origin.
   */
  private double[] toUnitCircle(double aX, double aY) {
    double rot = Math.toRadians(fRotAngle);
    double cos = Math.cos(rot);
    double sin = Math.sin(rot);
    double dx = aX - fCenter.getX();
    double dy = aY - fCenter.getY();
    // Rotates the offset by minus the rotation into the axis frame, then divides by the semi-axes:
    // with A = 2, B = 1 and no rotation, an offset of (2, 0) maps to (1, 0), on the edge.
    return new double[]{(dx * cos + dy * sin) / fA, (-dx * sin + dy * cos) / fB};
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    fCenter.translate2D(aDX, aDY);
    changed();
  }

  @Override
  public void move2D(double aX, double aY) {
    fCenter.move2D(aX, aY);
    changed();
  }

  // ILcdRing (ILcdCurve) implementation: parameter t runs over the eccentric angle 360 * t.

  @Override
  public ILcdPoint getStartPoint() {
    TLcdXYPoint point = new TLcdXYPoint();
    corner2DEditablePointSFCT(0, point);
    return point;
  }

  @Override
  public ILcdPoint getEndPoint() {
    // The ring is closed, so the end is corner 0 again, returned as a new point.
    return getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getTangent2D(0.0);
  }

  @Override
  public double getEndTangent2D() {
    // Parameter 1.0 is a full turn, the same place and direction as 0.0.
    return getTangent2D(1.0);
  }

  /**
   * Returns the direction of the ellipse at the given parameter, in degrees counter-clockwise from
   * the x axis.
   */
  @Override
  public double getTangent2D(double aParam) {
    double u = 2 * Math.PI * aParam;
    double rot = Math.toRadians(fRotAngle);
    double cos = Math.cos(rot);
    double sin = Math.sin(rot);
    // Derivative of the axis-aligned point (A cos u, B sin u), rotated below by the rotation
    // angle: at u = 0 with no rotation it is (0, B), a tangent of 90 degrees.
    double du = -fA * Math.sin(u);
    double dv = fB * Math.cos(u);
    double tangent = Math.toDegrees(Math.atan2(du * sin + dv * cos, du * cos - dv * sin));
    // atan2 gives degrees in [-180, 180]; negatives shift by 360 so the result lies in [0, 360).
    return tangent < 0 ? tangent + 360.0 : tangent;
  }

  /**
   * Returns the length of the ellipse between two parameters, integrated with the Simpson rule.
   */
  @Override
  public double getLength2D(double aParam1, double aParam2) {
    // Parameters in reverse order give NaN and equal ones give 0, so the integration below always
    // runs over a positive range.
    if (aParam1 > aParam2) {
      return Double.NaN;
    }
    if (aParam1 == aParam2) {
      return 0.0;
    }
    double u1 = 2 * Math.PI * aParam1;
    double u2 = 2 * Math.PI * aParam2;
    // Simpson's rule needs an even count of intervals: a full turn gives 2 * ceil(180) = 360, a
    // range of 0.01 gives 2 * ceil(1.8) = 4, and the minimum is 2.
    int intervals = Math.max(2, 2 * (int) Math.ceil(LENGTH_INTERVALS * (aParam2 - aParam1) / 2.0));
    double h = (u2 - u1) / intervals;
    // Simpson weights: 1 at both ends, 4 at odd inner points and 2 at even ones.
    double sum = speed(u1) + speed(u2);
    for (int i = 1; i < intervals; i++) {
      sum += speed(u1 + i * h) * (i % 2 == 0 ? 2 : 4);
    }
    // The integral runs over u, so the result is the length itself: for A = B = 1 over [0, 1] the
    // speed is 1 everywhere, the weights sum to 1080, and 1080 * h / 3 with h = 2π/360 gives 2π.
    return sum * h / 3.0;
  }

  private double speed(double aU) {
    // Length of the derivative with respect to u; a rotation does not change a length, so the
    // rotation angle is left out.
    double du = fA * Math.sin(aU);
    double dv = fB * Math.cos(aU);
    return Math.sqrt(du * du + dv * dv);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    double u = 2 * Math.PI * aParam;
    double rot = Math.toRadians(fRotAngle);
    double cos = Math.cos(rot);
    double sin = Math.sin(rot);
    // Point on the axis-aligned ellipse, then rotated and shifted to the center; u = 0 gives
    // center plus A along the rotation, the same point as corner 0.
    double x = fA * Math.cos(u);
    double y = fB * Math.sin(u);
    aPointSFCT.move2D(fCenter.getX() + x * cos - y * sin, fCenter.getY() + x * sin + y * cos);
  }

  @Override
  public String getInterpolation() {
    return INTERPOLATION_ELLIPTICAL;
  }

  /**
   * Counts the points where the segment from aP1 to aP2 crosses this ellipse.
   */
  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    // A zero axis would make toUnitCircle divide by zero, so such an ellipse reports no crossings.
    if (fA == 0.0 || fB == 0.0) {
      return 0;
    }
    double[] p = toUnitCircle(aP1.getX(), aP1.getY());
    double[] q = toUnitCircle(aP2.getX(), aP2.getY());
    // Solve |p + t (q - p)| = 1 for t in [0, 1].
    double dx = q[0] - p[0];
    double dy = q[1] - p[1];
    // Coefficients of a t² + b t + c = 0, found by expanding the squared distance from the origin
    // of the point at t.
    double a = dx * dx + dy * dy;
    double b = 2 * (p[0] * dx + p[1] * dy);
    double c = p[0] * p[0] + p[1] * p[1] - 1.0;
    // a is 0 only when both ends map to the same point, so a zero-length segment counts no
    // crossings, even on the edge.
    if (a == 0.0) {
      return 0;
    }
    double discriminant = b * b - 4 * a * c;
    if (discriminant < 0.0) {
      return 0;
    }
    // A segment touching the ellipse at one point gives a double root, which counts once when it
    // lies within the segment.
    if (discriminant == 0.0) {
      double t = -b / (2 * a);
      return (t >= 0.0 && t <= 1.0) ? 1 : 0;
    }
    double root = Math.sqrt(discriminant);
    int count = 0;
    // With A = 2, B = 1, no rotation and the segment from (-4, 0) to (4, 0) around the center: a =
    // 16, b = -16, c = 3, the root of the discriminant is 8, so t1 = 0.25 and t2 = 0.75, two
    // crossings at x = -2 and x = 2.
    double t1 = (-b - root) / (2 * a);
    double t2 = (-b + root) / (2 * a);
    // Only roots in [0, 1] lie on the segment: an end exactly on the edge counts, and a segment
    // wholly inside has both roots outside and counts 0.
    if (t1 >= 0.0 && t1 <= 1.0) {
      count++;
    }
    if (t2 >= 0.0 && t2 <= 1.0) {
      count++;
    }
    return count;
  }

  // ILcdCache implementation

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (fCache == null) {
      fCache = new TLcdCache();
    }
    fCache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return fCache == null ? null : fCache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (fCache != null) {
      value = fCache.removeCachedObject(aKey);
      if (fCache.size() == 0) {
        // The emptied cache is dropped so getCachedObject returns null without a lookup.
        fCache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    fCache = null;
  }

  /**
   * Returns a copy of this ellipse with its own center point, and no cached bounds or objects.
   */
  @Override
  public Object clone() {
    TLcdXYEllipse clone = (TLcdXYEllipse) super.clone();
    // The copy gets its own center and recomputes its bounds and cache instead of sharing this
    // ellipse's objects.
    clone.fCenter = (ILcd2DEditablePoint) fCenter.clone();
    clone.fBounds = null;
    clone.fCache = null;
    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    // The cast is only reached when super.equals accepted the object.
    TLcdXYEllipse other = (TLcdXYEllipse) aObject;
    return fCenter.equals(other.fCenter) &&
           fA == other.fA &&
           fB == other.fB &&
           fRotAngle == other.fRotAngle;
  }

  @Override
  public int hashCode() {
    // Factors 3, 5 and 7 keep A = 1, B = 2 and A = 2, B = 1 apart (3 and 10 versus 6 and 5), and
    // the long is folded into an int by xoring its two halves.
    long bits = Double.doubleToLongBits(3 * fA) ^ Double.doubleToLongBits(5 * fB) ^ Double.doubleToLongBits(7 * fRotAngle);
    return super.hashCode() ^ fCenter.hashCode() ^ (int) (bits ^ (bits >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + fCenter + ", a = " + fA + ", b = " + fB + ", rotAngle = " + fRotAngle + ")";
  }
}
