/*
 * Keeps a ramp's shape as an enum value, null until setShapeType is called, and dispatches
 * visitors to visitIfcRamp.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRamp extends ALinIfcBuildingElement {

  private ELinIfcRampTypeEnum shapeType;

  public ELinIfcRampTypeEnum getShapeType() {
    return shapeType;
  }

  public void setShapeType(ELinIfcRampTypeEnum aShapeType) {
    shapeType = aShapeType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRamp(this);
  }
}
