/*
 * Holds a column's predefined enum value over the inherited building element type data; it may be
 * null until set, and accept dispatches to the column type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcColumnType extends ALinIfcBuildingElementType {
  private ELinIfcColumnTypeEnum predefinedType;

  public ELinIfcColumnTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcColumnTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcColumnType( this );
  }
}
