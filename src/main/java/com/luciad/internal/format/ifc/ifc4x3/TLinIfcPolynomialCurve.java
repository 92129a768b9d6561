/*
 * Defines a curve by a placement and one list of real coefficients per axis, X, Y and Z, all
 * stored as mutable fields. The class computes no points from the coefficients; accept hands the
 * node to the polynomial curve visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPolynomialCurve extends ALinIfcCurve {
  private ALinIfcPlacement position;
  /**
   * The three coefficient lists are independent fields, so they may differ in length or be null;
   * the list references are stored as given.
   */
  private List<TLinIfcReal> coefficientsX;
  private List<TLinIfcReal> coefficientsY;
  private List<TLinIfcReal> coefficientsZ;

  public ALinIfcPlacement getPosition() {
    return position;
  }

  public void setPosition(ALinIfcPlacement position) {
    this.position = position;
  }

  public List<TLinIfcReal> getCoefficientsX() {
    return coefficientsX;
  }

  public void setCoefficientsX(List<TLinIfcReal> coefficientsX) {
    this.coefficientsX = coefficientsX;
  }

  public List<TLinIfcReal> getCoefficientsY() {
    return coefficientsY;
  }

  public void setCoefficientsY(List<TLinIfcReal> coefficientsY) {
    this.coefficientsY = coefficientsY;
  }

  public List<TLinIfcReal> getCoefficientsZ() {
    return coefficientsZ;
  }

  public void setCoefficientsZ(List<TLinIfcReal> coefficientsZ) {
    this.coefficientsZ = coefficientsZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPolynomialCurve(this);
  }
}
