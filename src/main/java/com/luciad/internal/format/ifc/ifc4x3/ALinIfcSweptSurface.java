/*
 * Stores the profile curve to sweep and its optional 3D placement for a swept surface, one level
 * under ALinIfcSurface, with subclasses supplying visitor dispatch. Both fields start as null, and
 * the setters store values as given.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcSweptSurface
 * Explicit attributes:
 *   SweptCurve : IfcProfileDef
 *   Position : OPTIONAL IfcAxis2Placement3D
 */
public abstract class ALinIfcSweptSurface extends ALinIfcSurface {
  private TLinIfcProfileDef sweptCurve;
  private TLinIfcAxis2Placement3D position;

  public TLinIfcProfileDef getSweptCurve() {
    return sweptCurve;
  }

  public void setSweptCurve(TLinIfcProfileDef sweptCurve) {
    this.sweptCurve = sweptCurve;
  }

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D position) {
    this.position = position;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
