/*
 * Keeps one predefined curtain wall type enum value, which is null until set, and sends visitors
 * to visitIfcCurtainWallType through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCurtainWallType extends ALinIfcBuildingElementType {

  private ELinIfcCurtainWallTypeEnum predefinedType;

  public ELinIfcCurtainWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcCurtainWallTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurtainWallType( this );
  }

}
