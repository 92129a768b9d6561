/*
 * Building element with a column predefined type, null until set; its accept targets the column
 * callback, which the standard-case subclass overrides.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcColumn extends ALinIfcBuildingElement {

  private ELinIfcColumnTypeEnum predefinedType;

  public ELinIfcColumnTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcColumnTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcColumn(this);
  }
}
