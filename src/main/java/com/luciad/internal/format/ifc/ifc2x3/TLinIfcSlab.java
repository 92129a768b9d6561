/*
 * Tags a building element with a kind from the slab type enumeration and routes visitors to their
 * slab callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSlab
 */
public class TLinIfcSlab extends ALinIfcBuildingElement {

  private ELinIfcSlabTypeEnum predefinedType;

  public ELinIfcSlabTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSlabTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSlab(this);
  }
}
