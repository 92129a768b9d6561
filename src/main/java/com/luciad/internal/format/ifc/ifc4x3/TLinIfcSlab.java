/*
 * Slab element that adds a predefined type enum to the built element state and routes visitors to
 * the slab visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSlab extends TLinIfcBuiltElement {

  private ELinIfcSlabTypeEnum predefinedType;

  public ELinIfcSlabTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSlabTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSlab(this);
  }
}
