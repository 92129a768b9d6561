/*
 * Represents a point as a parameter value on a basis curve, storing both as plain fields and
 * computing no coordinates itself.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPointOnCurve extends ALinIfcPoint {
  private ALinIfcCurve basisCurve;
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
  public void accept(ILcdModelVisitor aVisitor) {
    // Dispatches to the point-on-curve visit method, which receives this node with both fields as
    // last set.
    aVisitor.visitIfcPointOnCurve(this);
  }
}
