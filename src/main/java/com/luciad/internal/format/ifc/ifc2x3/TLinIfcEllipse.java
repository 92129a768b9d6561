/*
 * Conic given by two semi-axis lengths, each a positive-length measure object held by reference.
 * Neither setter compares the two, so either axis may be the longer one, and accept routes to the
 * ellipse callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEllipse extends ALinIfcConic {

  private TLinIfcPositiveLengthMeasure semiAxis1;
  public TLinIfcPositiveLengthMeasure getSemiAxis1() {
    return semiAxis1;
  }
  public void setSemiAxis1(TLinIfcPositiveLengthMeasure semiAxis1) {
    this.semiAxis1 = semiAxis1;
  }

  private TLinIfcPositiveLengthMeasure semiAxis2;
  public TLinIfcPositiveLengthMeasure getSemiAxis2() {
    return semiAxis2;
  }
  public void setSemiAxis2(TLinIfcPositiveLengthMeasure semiAxis2) {
    this.semiAxis2 = semiAxis2;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEllipse(this);
  }
}
