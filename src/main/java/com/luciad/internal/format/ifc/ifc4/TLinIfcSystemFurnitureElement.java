/*
 * Holds a system furniture element's predefined type, stored as given with no null check, and
 * overrides the inherited accept so visitors reach their system-furniture-element method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSystemFurnitureElement extends TLinIfcFurnishingElement {

  private ELinIfcSystemFurnitureElementTypeEnum predefinedType;

  public ELinIfcSystemFurnitureElementTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  public void setPredefinedType(ELinIfcSystemFurnitureElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSystemFurnitureElement(this);
  }
}
