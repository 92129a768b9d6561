/*
 * Samples an elliptical arc with plain trigonometry in model coordinates, for PlanarStroker.
 * configure stores the shape and ignores the model reference; computePoint places each sample
 * around the center at the center's height.
 */
package com.luciad.internal.view.path;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;

final class PlanarArcSampler implements PointSampler {
  private Point3D center;
  private double semiMajor;
  private double semiMinor;
  private double referenceAngle;
  private double startAngle;
  private double sweepAngle;
  final PlanarStroker owner;

  PlanarArcSampler(PlanarStroker aOwner) {
    super();
    owner = aOwner;
    center = new Point3D();
  }

  @Override
  public void computePoint(double aT, ILcd3DEditablePoint aPoint2D) {
    double realAngle = startAngle + aT * sweepAngle;

    // With center (10, 20), radius 5, start 0 and sweep -360, t 0.25 gives angle -90, so the
    // sample lands at about (10, 15).
    double realRadius = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, realAngle - referenceAngle);
    double x = Math.cos(Math.toRadians(realAngle)) * realRadius;
    double y = Math.sin(Math.toRadians(realAngle)) * realRadius;
    aPoint2D.move3D(center.getX() + x, center.getY() + y, center.getZ());
  }

  @Override
  public int getDepth() {
    return 0;
  }

  public void configure(ILcdPoint aCenter, double aSemiMajor, double aSemiMinor, double aRotationAngle, double aStartAngle, double aSweepAngle, ILcdModelReference aModelReference) {
    center.move3D(aCenter);
    semiMajor = aSemiMajor;
    semiMinor = aSemiMinor;
    referenceAngle = aRotationAngle;
    startAngle = aStartAngle;
    sweepAngle = aSweepAngle;
  }
}
