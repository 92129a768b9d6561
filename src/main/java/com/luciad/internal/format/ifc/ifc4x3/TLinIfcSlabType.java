/*
 * Slab type that adds a predefined type enum to the built element type state and routes visitors
 * to the slab type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSlabType extends TLinIfcBuiltElementType {

  private ELinIfcSlabTypeEnum predefinedType;

  public ELinIfcSlabTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSlabTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSlabType(this);
  }
}
