/*
 * Holds a covering type's predefined enum value, which is null until set, and sends visitors to
 * their visitIfcCoveringType callback through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCoveringType extends ALinIfcBuildingElementType {

  private ELinIfcCoveringTypeEnum predefinedType;

  public ELinIfcCoveringTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcCoveringTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCoveringType( this );
  }

}
