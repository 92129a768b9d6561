/*
 * Conic with two semi-axis lengths, each held in a positive-length measure wrapper. The setters
 * store values without checking them or comparing the two axes. accept calls visitIfcEllipse.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEllipse extends ALinIfcConic {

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
    aVisitor.visitIfcEllipse(this);
  }
}
