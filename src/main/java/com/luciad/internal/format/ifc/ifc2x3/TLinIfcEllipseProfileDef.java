/*
 * Parameterized profile defined by two semi-axis lengths held as positive-length measure objects.
 * The setters do not compare them or require both to be set, and accept routes to the
 * ellipse-profile callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEllipseProfileDef extends ALinIfcParameterizedProfileDef {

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
    aVisitor.visitIfcEllipseProfileDef(this);
  }

}
