/*
 * A geodesic center point tied to an EllipseShape. Every move2D on it clears the owner's geometry
 * cache and bounds, so they are recomputed from the new center.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;

class CenterPoint extends com.luciad.shape.shape2D.GeodesicPoint {
  final EllipseShape owner;

  public CenterPoint(EllipseShape aOwner, double aX, double aY) {
    super(aX, aY);
    owner = aOwner;
  }

  public CenterPoint(EllipseShape aOwner, ILcdPoint aPoint2) {
    super(aPoint2);
    owner = aOwner;
  }

  @Override
  public void move2D(double aX, double aY) {
    super.move2D(aX, aY);
    owner.geometry.clearCache();
    owner.geometry.invalidateBounds();
  }
}
