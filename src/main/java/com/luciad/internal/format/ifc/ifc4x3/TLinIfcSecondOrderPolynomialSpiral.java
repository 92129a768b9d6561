/*
 * Holds the quadratic, linear and constant terms of a spiral, each as a length measure. This class
 * neither evaluates the polynomial nor checks the terms, so any mix of null and set terms can be
 * stored. All three start null, and accept dispatches to the second-order-spiral visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSecondOrderPolynomialSpiral extends ALinIfcSpiral {

  public TLinIfcLengthMeasure getQuadraticTerm() {
    return quadraticTerm;
  }

  public void setQuadraticTerm(TLinIfcLengthMeasure quadraticTerm) {
    this.quadraticTerm = quadraticTerm;
  }

  public TLinIfcLengthMeasure getLinearTerm() {
    return linearTerm;
  }

  public void setLinearTerm(TLinIfcLengthMeasure linearTerm) {
    this.linearTerm = linearTerm;
  }

  public TLinIfcLengthMeasure getConstantTerm() {
    return constantTerm;
  }

  public void setConstantTerm(TLinIfcLengthMeasure constantTerm) {
    this.constantTerm = constantTerm;
  }

  private TLinIfcLengthMeasure quadraticTerm;
  private TLinIfcLengthMeasure linearTerm;
  private TLinIfcLengthMeasure constantTerm;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSecondOrderPolynomialSpiral(this);
  }
}
