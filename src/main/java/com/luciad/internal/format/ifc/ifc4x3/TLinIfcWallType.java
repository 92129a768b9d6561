/*
 * Type object for walls that shares ELinIfcWallTypeEnum with TLinIfcWall. Accept dispatches
 * visitors to visitIfcWallType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWallType extends TLinIfcBuiltElementType {

  private ELinIfcWallTypeEnum predefinedType;

  public ELinIfcWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWallTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWallType(this);}

}
