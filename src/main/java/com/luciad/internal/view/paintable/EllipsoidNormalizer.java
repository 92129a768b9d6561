package com.luciad.internal.view.paintable;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;

final class EllipsoidNormalizer implements PickBuffer {
  private final Point3D scale;
  private final PickBuffer delegate;

  /**
   * Scales by the gradient of x²/a² + y²/a² + z²/b² (2x/a², 2y/a², 2z/b²). After normalising, the
   * factor 2 cancels and the surface normal replaces the point.
   */
  public EllipsoidNormalizer(PickBuffer aDelegate, ILcdEllipsoid aEllipsoid) {
    delegate = aDelegate;
    // Scale factors of the gradient of the ellipsoid, used to compute the surface normal at a point.
    scale = new Point3D(2 / (aEllipsoid.getA() * aEllipsoid.getA()), 2 / (aEllipsoid.getA() * aEllipsoid.getA()), 2 / (aEllipsoid.getB() * aEllipsoid.getB()));
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    delegate.readPoint(aIndex, aPoint);
    aPoint.move3D(scale.x * aPoint.getX(), scale.y * aPoint.getY(), scale.z * aPoint.getZ());
    aPoint.normalize();
  }
}
