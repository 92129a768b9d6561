/*
 * Building element holding a wall predefined-type enum, which TLinIfcWallStandardCase and
 * TLinIfcWallElementedCase inherit; accept dispatches to visitIfcWall.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWall extends ALinIfcBuildingElement {

  private ELinIfcWallTypeEnum predefinedType;

  public ELinIfcWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWallTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  /**
   * Both wall case subclasses override this so their instances reach their own visit method.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWall( this );
  }
}
