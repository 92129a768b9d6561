/*
 * Stores the eight coefficient terms of a seventh order polynomial spiral, from the septic term
 * down to the constant term, as length measures on top of the inherited spiral state. Each term
 * has its own getter and setter pair that reads or replaces the reference directly, with no
 * validation, so any term can be null until it is set. The accept method passes this object to the
 * visitor's handler for this spiral, which is how callers reach the terms without type checks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSeventhOrderPolynomialSpiral extends ALinIfcSpiral {

  /**
   * The terms are declared from highest degree to lowest; each setter keeps the passed object
   * itself, so this spiral and the caller share the same measure instance.
   */
  private TLinIfcLengthMeasure septicTerm;
  private TLinIfcLengthMeasure sexticTerm;
  private TLinIfcLengthMeasure quinticTerm;
  private TLinIfcLengthMeasure quarticTerm;
  private TLinIfcLengthMeasure cubicTerm;
  private TLinIfcLengthMeasure quadraticTerm;
  private TLinIfcLengthMeasure linearTerm;
  private TLinIfcLengthMeasure constantTerm;

  public TLinIfcLengthMeasure getSepticTerm() {
    return septicTerm;
  }

  public void setSepticTerm(TLinIfcLengthMeasure aSepticTerm) {
    septicTerm = aSepticTerm;
  }

  public TLinIfcLengthMeasure getSexticTerm() {
    return sexticTerm;
  }

  public void setSexticTerm(TLinIfcLengthMeasure aSexticTerm) {
    sexticTerm = aSexticTerm;
  }

  public TLinIfcLengthMeasure getQuinticTerm() {
    return quinticTerm;
  }

  public void setQuinticTerm(TLinIfcLengthMeasure aQuinticTerm) {
    quinticTerm = aQuinticTerm;
  }

  public TLinIfcLengthMeasure getQuarticTerm() {
    return quarticTerm;
  }

  public void setQuarticTerm(TLinIfcLengthMeasure aQuarticTerm) {
    quarticTerm = aQuarticTerm;
  }

  public TLinIfcLengthMeasure getCubicTerm() {
    return cubicTerm;
  }

  public void setCubicTerm(TLinIfcLengthMeasure aCubicTerm) {
    cubicTerm = aCubicTerm;
  }

  public TLinIfcLengthMeasure getQuadraticTerm() {
    return quadraticTerm;
  }

  public void setQuadraticTerm(TLinIfcLengthMeasure aQuadraticTerm) {
    quadraticTerm = aQuadraticTerm;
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
    // The visitor gets this exact type, so its handler can read all eight terms through the
    // getters above.
    aModelVisitor.visitIfcSeventhOrderPolynomialSpiral(this);
  }
}
