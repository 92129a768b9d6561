package com.luciad.internal.view.overlay;

import com.luciad.math.geometry.EllipseMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.graphics.GXYShapeHandler;

/**
 *
 * Gives a shape for an arc centered at a given point, defined by the given parameters and that is driven by a handle, that gives a parameter t.
 *
 */
public class ArcLine implements GXYShapeHandler {

  private double centerX, centerY;
  private double semiMajor, semiMinor;
  private double rotation;
  private double cosRotation, sinRotation;
  private double startAngle, sweepAngle;

  public ArcLine() {

  }

  public ArcLine(ILcdPoint center, double mSemiMajor, double mSemiMinor, double mRotation, double mStartAngle, double mSweepAngle) {
    setArc(center, mSemiMajor, mSemiMinor, mRotation, mStartAngle, mSweepAngle);

  }

  public void setArc(ILcdPoint pCenter, double mSemiMajor, double mSemiMinor, double mRotation, double mStartAngle, double mSweepAngle) {
    centerX = pCenter.getX();
    centerY = pCenter.getY();
    semiMajor = mSemiMajor;
    semiMinor = mSemiMinor;
    rotation = mRotation;
    // Precompute angular positions
    double r = rotation * (Math.PI / 180.0);
    cosRotation = Math.cos(r);
    sinRotation = Math.sin(r);
    startAngle = toArcAngle(mStartAngle);
    // The sweep is measured in parametric angle, so equal polar sweeps can give unequal parametric
    // sweeps on a flattened ellipse.
    sweepAngle = toArcAngle(mStartAngle + mSweepAngle) - startAngle;
  }

  /**
   * Calculates the new position of the shape.
   *
   * @param t the position along the arc, 0.0 at the start and 1.0 at the end
   * @param mutablePoint2D the point to move
   */
  @Override
  public void handleShape(double t, ILcd2DEditablePoint mutablePoint2D) {
    // The sweep is interpolated linearly in the parametric angle, then converted to radians.
    double angle = (startAngle + t * sweepAngle) * (Math.PI / 180.0);
    double cosAngle = Math.cos(angle);
    double sinAngle = Math.sin(angle);
    mutablePoint2D.move2D(centerX + semiMajor * cosAngle * cosRotation - semiMinor * sinAngle * sinRotation,
                          centerY + semiMinor * sinAngle * cosRotation + semiMajor * cosAngle * sinRotation);
  }

  public double moveAndGetHeading(double t, ILcd2DEditablePoint mutablePoint2D) {
    double angle = (startAngle + t * sweepAngle) * (Math.PI / 180.0);
    double cosAngle = Math.cos(angle);
    double sinAngle = Math.sin(angle);
    mutablePoint2D.move2D(centerX + semiMajor * cosAngle * cosRotation - semiMinor * sinAngle * sinRotation,
                          centerY + semiMinor * sinAngle * cosRotation + semiMajor * cosAngle * sinRotation);

    // The heading is the atan2 of the point's offset from the centre, in degrees, not the tangent
    // direction.
    double headingDegrees =  Math.atan2(semiMinor * sinAngle * cosRotation + semiMajor * cosAngle * sinRotation, semiMajor * cosAngle * cosRotation - semiMinor * sinAngle * sinRotation) * (180.0 / Math.PI);
    return headingDegrees;
  }

  /**
   * Turns a polar angle measured from the rotated major axis into the matching parametric angle,
   * then adds rotation back through the unwrap below.
   */
  private double toArcAngle(double angle) {
    // Calculate the radius
    double r = EllipseMath.radiusAt(semiMajor, semiMinor, angle - rotation);
    // Calculate a point on the rotated and untranslated ellipse
    double px = r * Math.cos((angle - rotation) * (Math.PI / 180.0)) / semiMajor;
    double py = r * Math.sin((angle - rotation) * (Math.PI / 180.0)) / semiMinor;
    // Arctan...
    double arcAngle = Math.atan2(py, px) * (180.0 / Math.PI);
    // The result is unwrapped to within 180 degrees of the input so that sweeps across the -180 to
    // 180 seam keep their sign.
    double difference = angle - rotation - arcAngle;
    while (difference > 180.0) {
      arcAngle += 360.0;
      difference -= 360.0;
    }
    while (difference < -180.0) {
      arcAngle -= 360.0;
      difference += 360.0;
    }
    return arcAngle;
  }
}
