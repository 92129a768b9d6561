/*
 * Parameterized profile with the same two semi-axis fields as the ellipse curve, but under a
 * profile parent. Each setter stores its value unchecked, and accept dispatches to
 * visitIfcEllipseProfileDef instead.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEllipseProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure semiAxis1;
  private TLinIfcPositiveLengthMeasure semiAxis2;

  public TLinIfcPositiveLengthMeasure getSemiAxis1() {
    return semiAxis1;
  }

  public void setSemiAxis1(TLinIfcPositiveLengthMeasure aSemiAxis1) {
    semiAxis1 = aSemiAxis1;
  }

  public TLinIfcPositiveLengthMeasure getSemiAxis2() {
    return semiAxis2;
  }

  public void setSemiAxis2(TLinIfcPositiveLengthMeasure aSemiAxis2) {
    semiAxis2 = aSemiAxis2;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEllipseProfileDef(this);
  }
}
