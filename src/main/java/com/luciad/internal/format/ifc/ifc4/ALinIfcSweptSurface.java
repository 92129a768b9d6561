/*
 * Surface counterpart of ALinIfcSweptAreaSolid with the same pair of field types, a profile
 * definition and a 3D placement; both stay null until set and neither setter rejects null.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSweptSurface extends ALinIfcSurface {

  private TLinIfcProfileDef sweptCurve;
  private TLinIfcAxis2Placement3D position;

  public TLinIfcProfileDef getSweptCurve() {
    return sweptCurve;
  }

  public void setSweptCurve(TLinIfcProfileDef aSweptCurve) {
    sweptCurve = aSweptCurve;
  }

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D aPosition) {
    position = aPosition;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
