/*
 * Tags a building element with a stair shape kind, stored as given, and routes visitors to their
 * stair callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcStair
 */
public class TLinIfcStair extends ALinIfcBuildingElement {

  private ELinIfcStairTypeEnum shapeType;

  public ELinIfcStairTypeEnum getShapeType() {
    return shapeType;
  }

  public void setShapeType(ELinIfcStairTypeEnum aShapeType) {
    shapeType = aShapeType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStair(this);
  }
}
