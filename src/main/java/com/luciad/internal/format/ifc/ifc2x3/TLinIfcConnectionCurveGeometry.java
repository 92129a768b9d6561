/*
 * Pairs two curve-or-edge references, one for the relating side and one for the related side, and
 * dispatches to visitIfcConnectionCurveGeometry. The two fields are independent: setting one
 * leaves the other unchanged, and either may stay null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConnectionCurveGeometry
  extends ALinIfcConnectionGeometry
{

  private ILinIfcCurveOrEdgeCurve curveOnRelatingElement;
  private ILinIfcCurveOrEdgeCurve curveOnRelatedElement;

  public ILinIfcCurveOrEdgeCurve getCurveOnRelatingElement() {
    return curveOnRelatingElement;
  }

  public void setCurveOnRelatingElement(ILinIfcCurveOrEdgeCurve aCurveOnRelatingElement) {
    curveOnRelatingElement = aCurveOnRelatingElement;
  }

  public ILinIfcCurveOrEdgeCurve getCurveOnRelatedElement() {
    return curveOnRelatedElement;
  }

  public void setCurveOnRelatedElement(ILinIfcCurveOrEdgeCurve aCurveOnRelatedElement) {
    curveOnRelatedElement = aCurveOnRelatedElement;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConnectionCurveGeometry(this);
  }

}
