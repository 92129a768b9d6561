/*
 * Models an elliptic arc given by a center, semi-axes A and B, a rotation and a start and sweep
 * angle in degrees. Most geometry queries are delegated to CartesianMath and EllipticArcUtil,
 * which receive the current getter values on every call. calculateBounds is worked out locally: it
 * finds where the whole ellipse reaches its x and y extremes, starts from the arc's two end points
 * and widens the box with each extreme whose angle lies inside the sweep.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.CartesianMath;
import com.luciad.internal.arc.intersect.EllipticArcUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * A Shape implementation that results in an elliptic arc shape.
 */
public abstract class EllipticArcShape extends AbstractEllipse {


  @Override
  public boolean contains2D(double aWorldX, double aWorldY) {
    return CartesianMath.ellipticArcContains(
        getCenterPoint().getX(), getCenterPoint().getY(), getA(), getB(),
        getRotAngle(), getStartAngle(), getArcAngle(),
        aWorldX, aWorldY
    );
  }

  @Override
  public void corner2DEditablePointSFCT(int aCornerIdx, ILcd2DEditablePoint aResult) {
    EllipticArcUtil.cornerPointSFCT
        (aCornerIdx, aResult, getCenterPoint(), getA(), getB(), getRotAngle(), getStartAngle(), getArcAngle());
  }

  @Override
  public void updateForCornerPoint2D(int aCornerIdx, ILcdPoint aNewPoint) {
    // The setters are passed as method references so EllipticArcUtil can write back A, B,
    // rotation, start and sweep for the dragged corner, while the center point is only read.
    EllipticArcUtil.updateForCornerPoint
        (aCornerIdx, aNewPoint, getCenterPoint(), getStartAngle(), getArcAngle(), this::setA, this::setB, this::setRotAngle, this::setStartAngle, this::setArcAngle);
  }

  @Override
  public ILcdPoint getStartPoint() {
    Point3D result = new Point3D();
    // Fraction 0 gives the arc's start; a new Point3D is allocated on each call, so the caller
    // owns it.
    computePointSFCT(0, result);
    return result;
  }

  @Override
  public ILcdPoint getEndPoint() {
    Point3D result = new Point3D();
    // Fraction 1.0 gives the arc's end, again in a freshly allocated point.
    computePointSFCT(1.0, result);
    return result;
  }

  @Override
  public double getTangent2D(double aFraction) {
    return EllipticArcUtil.tangent(aFraction, getCenterPoint(), getA(), getB(), getRotAngle(), getArcAngle(), this);
  }

  @Override
  public double getLength2D(double aFraction1, double aFraction2) {
    return EllipticArcUtil.length(aFraction1, aFraction2, getCenterPoint(), getA(), getB(), getRotAngle(), getArcAngle(), this);
  }

  @Override
  public void computePointSFCT(double aFraction, ILcd3DEditablePoint aResultPoint) {
    EllipticArcUtil.computePointSFCT(aFraction, aResultPoint, getCenterPoint(), getA(), getB(), getRotAngle(),
                                                   getStartAngle(), getArcAngle());
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aWorldPoint1, ILcdPoint aWorldPoint2) {
    return EllipticArcUtil.lineSegmentIntersectionCount(aWorldPoint1, aWorldPoint2, this);
  }

  @Override
  protected void calculateBounds() {
    double cosA = Math.cos(getRotAngle() * 0.017453292519943295);
    double sinA = Math.sin(getRotAngle() * 0.017453292519943295);

    // theta1 and theta2 are the angles, in the same degree frame as the start angle, where the
    // rotated ellipse reaches its largest x and y offsets. Example: rotation 0, A 2, B 1 gives
    // theta1 0 with x offset 2, and theta2 90 with y offset 1.
    double theta1 = getRotAngle() - Math.atan2(getB() * sinA, getA() * cosA) * (180 / Math.PI);
    double theta2 = getRotAngle() + Math.atan2(getB() * cosA, getA() * sinA) * (180 / Math.PI);
    double theta1ExtremeX = ellipseX(cosA, sinA, theta1);
    double theta2ExtremeY = ellipseY(cosA, sinA, theta2);

    double minX;
    double minY;
    double maxX;
    double maxY;


    // A sweep of a full turn or more in either direction covers the whole ellipse, so the box is
    // symmetric about the center; with the example values it spans -2..2 by -1..1.
    if (getArcAngle() >= 360 || getArcAngle() <= -360) {
      final double rx = Math.abs(theta1ExtremeX);
      final double ry = Math.abs(theta2ExtremeY);
      minX = -rx;
      minY = -ry;
      maxX = rx;
      maxY = ry;
    }
    else {
      // Begin with the two end points of the arc, ...
      double x1 = ellipseX(cosA, sinA, getStartAngle());
      double y1 = ellipseY(cosA, sinA, getStartAngle());
      double x2 = ellipseX(cosA, sinA, getStartAngle() + getArcAngle());
      double y2 = ellipseY(cosA, sinA, getStartAngle() + getArcAngle());
      minX = Math.min(x1, x2);
      minY = Math.min(y1, y2);
      maxX = Math.max(x1, x2);
      maxY = Math.max(y1, y2);

      // ... and add the extreme values that lie between the start and end angles
      if (CartesianMath.isAngleInArc(getStartAngle(), getArcAngle(), theta1)) {
        if (minX > theta1ExtremeX) {
          minX = theta1ExtremeX;
        }
        if (maxX < theta1ExtremeX) {
          maxX = theta1ExtremeX;
        }
      }
      if (CartesianMath.isAngleInArc(getStartAngle(), getArcAngle(), theta2)) {
        if (minY > theta2ExtremeY) {
          minY = theta2ExtremeY;
        }
        if (maxY < theta2ExtremeY) {
          maxY = theta2ExtremeY;
        }
      }
      // The ellipse is point-symmetric about its center, so the extreme 180 degrees on is the
      // negated offset; the same holds for theta2 + 180 below.
      if (CartesianMath.isAngleInArc(getStartAngle(), getArcAngle(), theta1 + 180)) {
        if (minX > -theta1ExtremeX) {
          minX = -theta1ExtremeX;
        }
        if (maxX < -theta1ExtremeX) {
          maxX = -theta1ExtremeX;
        }
      }
      if (CartesianMath.isAngleInArc(getStartAngle(), getArcAngle(), theta2 + 180)) {
        if (minY > -theta2ExtremeY) {
          minY = -theta2ExtremeY;
        }
        if (maxY < -theta2ExtremeY) {
          maxY = -theta2ExtremeY;
        }
      }
    }

    // Finally, add the center
    fBounds = new TLcdXYBounds(
        getCenterPoint().getX() + minX,
        getCenterPoint().getY() + minY,
        maxX - minX,
        maxY - minY
    );
  }

  /**
   * The angle minus the rotation is turned to radians as the parameter t, and the unrotated point
   * (A cos t, B sin t) is rotated by the angle whose cosine and sine the caller passes; the x
   * component, relative to the center, is returned.
   */
  private double ellipseX(double cosA, double sinA, double aTheta) {
    double theta = (aTheta - getRotAngle()) * 0.017453292519943295;
    return getA() * cosA * Math.cos(theta) - getB() * sinA * Math.sin(theta);
  }

  /**
   * Same as ellipseX, but it returns the y component A sin(rot) cos t + B cos(rot) sin t.
   */
  private double ellipseY(double cosA, double sinA, double aTheta) {
    double theta = (aTheta - getRotAngle()) * 0.017453292519943295;
    return getA() * sinA * Math.cos(theta) + getB() * cosA * Math.sin(theta);
  }
}
