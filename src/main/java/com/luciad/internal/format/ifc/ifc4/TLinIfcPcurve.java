/*
 * Curve defined on a surface: it pairs a basis surface with a reference curve. It implements the
 * curve-on-surface interface, so it can be used where that kind of curve is expected, and it keeps
 * only the references.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcPcurve extends ALinIfcCurve implements ILinIfcCurveOnSurface {

  private ALinIfcSurface basisSurface;
  private ALinIfcCurve referenceCurve;

  public ALinIfcSurface getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface( ALinIfcSurface aBasisSurface ) {
    basisSurface = aBasisSurface;
  }

  public ALinIfcCurve getReferenceCurve() {
    return referenceCurve;
  }

  public void setReferenceCurve( ALinIfcCurve aReferenceCurve ) {
    referenceCurve = aReferenceCurve;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcPcurve( this );
  }
}
