/*
 * Holds the predefined type of a curtain wall type, on top of the building-element-type parent.
 * Through accept, visitors reach their curtain-wall-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCurtainWallType extends ALinIfcBuildingElementType {

  private ELinIfcCurtainWallTypeEnum predefinedType;

  public ELinIfcCurtainWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCurtainWallTypeEnum aValue) {
    predefinedType = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCurtainWallType(this);
  }
}
