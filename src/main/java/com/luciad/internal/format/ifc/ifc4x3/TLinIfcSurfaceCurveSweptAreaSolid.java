/*
 * A swept solid from the directrix-curve family that adds a reference surface, null until set, and
 * dispatches to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSurfaceCurveSweptAreaSolid extends ALinIfcDirectrixCurveSweptAreaSolid {

  private ALinIfcSurface referenceSurface;

  public ALinIfcSurface getReferenceSurface() {
    return referenceSurface;
  }

  public void setReferenceSurface(ALinIfcSurface referenceSurface) {
    this.referenceSurface = referenceSurface;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceCurveSweptAreaSolid(this);
  }
}
