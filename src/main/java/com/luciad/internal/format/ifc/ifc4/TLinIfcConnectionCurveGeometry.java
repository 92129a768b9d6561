/*
 * Describes a connection with two curves, one on the relating element and one on the related
 * element. Each is typed as ILinIfcCurveOrEdgeCurve, so any implementation of that interface fits,
 * and both stay null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConnectionCurveGeometry extends ALinIfcConnectionGeometry {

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
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConnectionCurveGeometry(this);
  }
}
