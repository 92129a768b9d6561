/*
 * Stores an ellipse's two semi-axis lengths as separate positive-length measures and sends
 * visitors to visitIfcEllipse.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEllipse extends ALinIfcConic {

  /**
   * The setters accept any value or null; no code here checks that the value is positive or which
   * axis is longer.
   */
  private TLinIfcPositiveLengthMeasure semiAxis1;
  private TLinIfcPositiveLengthMeasure semiAxis2;

  public TLinIfcPositiveLengthMeasure getSemiAxis1() {
    return semiAxis1;
  }

  public void setSemiAxis1(TLinIfcPositiveLengthMeasure semiAxis1) {
    this.semiAxis1 = semiAxis1;
  }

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
