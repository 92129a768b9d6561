/*
 * Sine spiral holding three length measure terms (sine, linear and constant) on top of the
 * inherited spiral state. It sends visitors to the sine spiral visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSineSpiral extends ALinIfcSpiral {

  /**
   * The terms have no validation and can each be null until their setter is called.
   */
  private TLinIfcLengthMeasure sineTerm;
  private TLinIfcLengthMeasure linearTerm;
  private TLinIfcLengthMeasure constantTerm;

  public TLinIfcLengthMeasure getSineTerm() {
    return sineTerm;
  }

  public void setSineTerm(TLinIfcLengthMeasure aSineTerm) {
    sineTerm = aSineTerm;
  }

  public TLinIfcLengthMeasure getLinearTerm() {
    return linearTerm;
  }

  public void setLinearTerm(TLinIfcLengthMeasure aLinearTerm) {
    linearTerm = aLinearTerm;
  }

  public TLinIfcLengthMeasure getConstantTerm() {
    return constantTerm;
  }

  public void setConstantTerm(TLinIfcLengthMeasure aConstantTerm) {
    constantTerm = aConstantTerm;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSineSpiral(this);
  }
}
