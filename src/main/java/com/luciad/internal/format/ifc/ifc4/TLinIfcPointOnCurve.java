/*
 * Defines a point by a curve and a parameter value along it rather than by coordinates; no
 * position is computed here, the two fields are only stored and visited.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPointOnCurve declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPointOnCurve extends ALinIfcPoint {

  private ALinIfcCurve basisCurve;
  /**
   * Only meaningful together with basisCurve; on its own it does not locate a point.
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
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPointOnCurve(this);
  }

}
