/*
 * Maps an Ellipse's start angle to A and its arc angle to B, so code written against
 * RadiusAccessor can read and write both angles of an ellipse.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Ellipse;

/**
 * Adapts an ellipse to a RadiusAccessor.
 */
class EllipseRadiiAdapter implements RadiusAccessor {

  private Ellipse ellipse;

  EllipseRadiiAdapter(Ellipse ellipse) {
    this.ellipse = ellipse;
  }

  @Override
  public double getA() {
    return ellipse.getStartAngle();
  }

  @Override
  public double getB() {
    return ellipse.getArcAngle();
  }

  @Override
  public void setA(double aA) {
    ellipse.setStartAngle(aA);
  }

  @Override
  public void setB(double aB) {
    ellipse.setArcAngle( aB );
  }
}
