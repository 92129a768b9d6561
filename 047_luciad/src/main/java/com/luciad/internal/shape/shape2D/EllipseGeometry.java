/*
 * A GeodesicEllipse whose center, semi-axes and rotation are read from and written to its owning
 * EllipseShape. The owner's setters then clear this object's cache and bounds.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class EllipseGeometry extends GeodesicEllipse {
  final EllipseShape owner;

  public EllipseGeometry(EllipseShape aOwner) {
    super();
    owner = aOwner;
  }

  public EllipseGeometry(EllipseShape aOwner, Ellipsoid aEllipsoid) {
    super(aEllipsoid);
    owner = aOwner;
  }

  @Override
  public ILcd2DEditablePoint getCenterPoint() {
    return owner.getCenterPoint();
  }

  @Override
  public void setA(double aNewA) {
    owner.setA(aNewA);
  }

  @Override
  public void setB(double aNewB) {
    owner.setB(aNewB);
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    owner.setRotAngle(aRotAngle);
  }

  @Override
  public double getA() {
    return owner.getA();
  }

  @Override
  public double getB() {
    return owner.getB();
  }

  @Override
  public double getRotAngle() {
    return owner.getRotAngle();
  }

  @Override
  public ILcdPoint getCenter() {
    return getCenterPoint();
  }


}
