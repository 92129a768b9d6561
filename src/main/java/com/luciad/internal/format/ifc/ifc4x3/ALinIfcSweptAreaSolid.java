/*
 * Stores the profile to sweep and its optional 3D placement for a swept solid, with subclasses
 * supplying visitor dispatch through accept. Both fields start as null, and the setters store
 * whatever they are given, null included.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcSweptAreaSolid
 * Explicit attributes:
 *   SweptArea : IfcProfileDef
 *   Position : OPTIONAL IfcAxis2Placement3D
 */
public abstract class ALinIfcSweptAreaSolid extends ALinIfcSolidModel {
  private TLinIfcProfileDef sweptArea;
  private TLinIfcAxis2Placement3D position;

  public TLinIfcProfileDef getSweptArea() {
    return sweptArea;
  }

  public void setSweptArea(TLinIfcProfileDef sweptArea) {
    this.sweptArea = sweptArea;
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
