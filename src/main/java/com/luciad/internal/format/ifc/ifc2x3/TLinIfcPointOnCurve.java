/*
 * Defines a point by a reference to a curve plus one parameter value, and routes visitors to
 * visitIfcPointOnCurve.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPointOnCurve extends ALinIfcPoint {

  private ALinIfcCurve basisCurve;
  /**
   * Set independently of basisCurve, so either one may be null while the other is set.
   */
  private TLinIfcParameterValue pointParameter;

  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  public void setBasisCurve(ALinIfcCurve basisCurve) {
    this.basisCurve = basisCurve;
  }

  public TLinIfcParameterValue getPointParameter() {
    return pointParameter;
  }

  public void setPointParameter(TLinIfcParameterValue pointParameter) {
    this.pointParameter = pointParameter;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPointOnCurve(this);
  }
}
