/*
 * Type-level counterpart sharing ELinIfcCurtainWallTypeEnum with TLinIfcCurtainWall;
 * predefinedType starts null, and accept routes visitors to visitIfcCurtainWallType rather than a
 * parent-class method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCurtainWallType extends TLinIfcBuiltElementType {

  private ELinIfcCurtainWallTypeEnum predefinedType;

  public ELinIfcCurtainWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCurtainWallTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurtainWallType(this);
  }
}
