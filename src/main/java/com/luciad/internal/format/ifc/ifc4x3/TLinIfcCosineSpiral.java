/*
 * Holds the two length-measure coefficients of a cosine spiral, a cosine term and a constant term,
 * on top of what the spiral parent stores; both are null until set, and accept calls
 * visitIfcCosineSpiral.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCosineSpiral extends ALinIfcSpiral {

  private TLinIfcLengthMeasure cosineTerm;
  private TLinIfcLengthMeasure constantTerm;

  public TLinIfcLengthMeasure getCosineTerm() {
    return cosineTerm;
  }

  public void setCosineTerm(TLinIfcLengthMeasure cosineTerm) {
    this.cosineTerm = cosineTerm;
  }

  public TLinIfcLengthMeasure getConstantTerm() {
    return constantTerm;
  }

  public void setConstantTerm(TLinIfcLengthMeasure constantTerm) {
    this.constantTerm = constantTerm;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCosineSpiral(this);
  }
}
