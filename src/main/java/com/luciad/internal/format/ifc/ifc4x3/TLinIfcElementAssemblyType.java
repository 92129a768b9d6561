/*
 * Keeps a predefined element assembly type enum on an element type, stored as given with no null
 * check, and sends visitors to visitIfcElementAssemblyType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElementAssemblyType extends ALinIfcElementType {

  private ELinIfcElementAssemblyTypeEnum predefinedType;

  public ELinIfcElementAssemblyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElementAssemblyTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElementAssemblyType(this);
  }
}
