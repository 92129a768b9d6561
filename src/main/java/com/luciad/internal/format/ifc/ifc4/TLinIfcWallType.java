/*
 * Building element type holding the same wall enum as TLinIfcWall; accept dispatches to
 * visitIfcWallType, keeping type objects apart from wall occurrences in a visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWallType extends ALinIfcBuildingElementType {

  private ELinIfcWallTypeEnum predefinedType;

  public ELinIfcWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWallTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWallType( this );
  }
}
