/*
 * Building element type that holds the same column enum type as TLinIfcColumn, null until set, and
 * dispatches visitors to the column-type callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcColumnType extends ALinIfcBuildingElementType {

  private ELinIfcColumnTypeEnum predefinedType;

  public ELinIfcColumnTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcColumnTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcColumnType(this);
  }
}
