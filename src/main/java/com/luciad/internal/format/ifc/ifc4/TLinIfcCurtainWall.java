/*
 * Holds the predefined type of a curtain wall, on top of the building-element parent. Through
 * accept, visitors reach their curtain-wall method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCurtainWall extends ALinIfcBuildingElement {

  private ELinIfcCurtainWallTypeEnum predefinedType;

  public ELinIfcCurtainWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCurtainWallTypeEnum aValue) {
    predefinedType = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCurtainWall(this);
  }
}
