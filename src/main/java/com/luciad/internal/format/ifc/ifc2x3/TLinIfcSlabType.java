/*
 * Uses the same slab type enumeration as the slab element, but as a building element type it
 * routes visitors to their slab-type callback instead.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSlabType
 */
public class TLinIfcSlabType extends ALinIfcBuildingElementType {

  private ELinIfcSlabTypeEnum predefinedType;

  public ELinIfcSlabTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSlabTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSlabType(this);
  }
}
