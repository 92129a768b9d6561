/*
 * Curve holding a basis surface and a reference curve, both stored as given. Because it implements
 * the curve-on-surface interface, it can be used wherever that type is expected.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPcurve extends ALinIfcCurve implements ILinIfcCurveOnSurface {
  private ALinIfcSurface basisSurface;
  private ALinIfcCurve referenceCurve;

  public ALinIfcSurface getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(ALinIfcSurface basisSurface) {
    this.basisSurface = basisSurface;
  }

  public ALinIfcCurve getReferenceCurve() {
    return referenceCurve;
  }

  public void setReferenceCurve(ALinIfcCurve referenceCurve) {
    this.referenceCurve = referenceCurve;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPcurve(this);
  }

}
