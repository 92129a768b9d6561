/*
 * Holds a curtain wall's predefined type, null until set, and sends itself to visitIfcCurtainWall
 * so visitors handle it by its concrete class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCurtainWall extends TLinIfcBuiltElement {

  private ELinIfcCurtainWallTypeEnum predefinedType;

  public ELinIfcCurtainWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCurtainWallTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurtainWall(this);
  }
}
