/*
 * Solid model holding a profile definition and a 3D placement; both are plain references that stay
 * null until set, and neither setter rejects null.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSweptAreaSolid extends ALinIfcSolidModel {

  private TLinIfcProfileDef sweptArea;
  private TLinIfcAxis2Placement3D position;

  public TLinIfcProfileDef getSweptArea() {
    return sweptArea;
  }

  public void setSweptArea(TLinIfcProfileDef aSweptArea) {
    sweptArea = aSweptArea;
  }

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D aPosition) {
    position = aPosition;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
