package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Spiral whose four terms are stored as length measures, one per power from cubic down to
 * constant.
 */
public class TLinIfcThirdOrderPolynomialSpiral
    extends ALinIfcSpiral {

  /**
   * All four terms are independent nullable fields. Nothing here requires any term to be present
   * or checks that the terms are consistent with each other.
   */
  private TLinIfcLengthMeasure cubicTerm;
  private TLinIfcLengthMeasure quadraticTerm;
  private TLinIfcLengthMeasure linearTerm;
  private TLinIfcLengthMeasure constantTerm;

  /**
   * Returns the value of the {@code cubicTerm} property.
   *
   * @return the value of the {@code cubicTerm} property.
   */
  public TLinIfcLengthMeasure getCubicTerm() {
    return cubicTerm;
  }

  /**
   * Sets the {@code cubicTerm} property to the given {@code cubicTerm} value.
   *
   * @param aCubicTerm the new {@code cubicTerm} value.
   */
  public void setCubicTerm(TLinIfcLengthMeasure aCubicTerm) {
    cubicTerm = aCubicTerm;
  }

  /**
   * Returns the value of the {@code quadraticTerm} property.
   *
   * @return the value of the {@code quadraticTerm} property.
   */
  public TLinIfcLengthMeasure getQuadraticTerm() {
    return quadraticTerm;
  }

  /**
   * Sets the {@code quadraticTerm} property to the given {@code quadraticTerm} value.
   *
   * @param aQuadraticTerm the new {@code quadraticTerm} value.
   */
  public void setQuadraticTerm(TLinIfcLengthMeasure aQuadraticTerm) {
    quadraticTerm = aQuadraticTerm;
  }

  /**
   * Returns the value of the {@code linearTerm} property.
   *
   * @return the value of the {@code linearTerm} property.
   */
  public TLinIfcLengthMeasure getLinearTerm() {
    return linearTerm;
  }

  /**
   * Sets the {@code linearTerm} property to the given {@code linearTerm} value.
   *
   * @param aLinearTerm the new {@code linearTerm} value.
   */
  public void setLinearTerm(TLinIfcLengthMeasure aLinearTerm) {
    linearTerm = aLinearTerm;
  }

  /**
   * Returns the value of the {@code constantTerm} property.
   *
   * @return the value of the {@code constantTerm} property.
   */
  public TLinIfcLengthMeasure getConstantTerm() {
    return constantTerm;
  }

  /**
   * Sets the {@code constantTerm} property to the given {@code constantTerm} value.
   *
   * @param aConstantTerm the new {@code constantTerm} value.
   */
  public void setConstantTerm(TLinIfcLengthMeasure aConstantTerm) {
    constantTerm = aConstantTerm;
  }

  /**
   * Dispatches as this spiral type so visitors can read the polynomial terms; the parent's visit
   * method is not called.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcThirdOrderPolynomialSpiral(this);
  }
}
