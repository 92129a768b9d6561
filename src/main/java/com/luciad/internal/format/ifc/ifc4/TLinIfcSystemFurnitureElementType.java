/*
 * Stores a predefined type from the same enum as TLinIfcSystemFurnitureElement and overrides the
 * inherited accept, so a visitor gets this type record through its own visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSystemFurnitureElementType extends TLinIfcFurnishingElementType {

  private ELinIfcSystemFurnitureElementTypeEnum predefinedType;

  public ELinIfcSystemFurnitureElementTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  public void setPredefinedType(ELinIfcSystemFurnitureElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSystemFurnitureElementType(this);
  }
}
