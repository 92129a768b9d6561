/*
 * Adapts a RotatedEllipse to the AbstractEllipseParams base by sending every parameter read and
 * write back to that ellipse. The base class therefore computes from the ellipse's live fields,
 * and no values are stored twice.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class EllipseParams extends AbstractEllipseParams {

  final RotatedEllipse ellipse;

  EllipseParams(RotatedEllipse ellipse) {
    this.ellipse = ellipse;
  }

  @Override
  public void setA(double a) {
    // Goes through the ellipse's setter, which also invalidates the bounds and clears the cache.
    ellipse.setA(a);
  }

  @Override
  public void setB(double b) {
    ellipse.setB(b);
  }

  @Override
  public void setRotAngle(double rotAngle) {
    ellipse.setRotAngle(rotAngle);
  }

  @Override
  public ILcd2DEditablePoint getCenterPoint() {
    return ellipse.getCenterPoint();
  }


  @Override
  public double getA() {
    return ellipse.getA();
  }

  @Override
  public double getB() {
    return ellipse.getB();
  }

  @Override
  public double getRotAngle() {
    return ellipse.getRotAngle();
  }

  @Override
  public ILcdPoint getCenter() {
    return getCenterPoint();
  }
}
