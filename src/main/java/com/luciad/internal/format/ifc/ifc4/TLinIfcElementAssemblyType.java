/*
 * Element-type counterpart of the element assembly, using the same predefined-type enum. The value
 * stays null until set, and accept calls visitIfcElementAssemblyType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElementAssemblyType extends ALinIfcElementType {
  private ELinIfcElementAssemblyTypeEnum predefinedType;

  public ELinIfcElementAssemblyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElementAssemblyTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElementAssemblyType(this);
  }
}
