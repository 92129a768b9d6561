/*
 * A conic with one positive radius measure; accept hands this instance to the visitor's circle
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCircle extends ALinIfcConic {

  /**
   * Null until set.
   */
  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure radius) {
    this.radius = radius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCircle(this);
  }
}
