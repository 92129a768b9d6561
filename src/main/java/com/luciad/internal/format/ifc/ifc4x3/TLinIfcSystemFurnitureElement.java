/*
 * Extends a furnishing element with a system furniture predefined type enum, which starts as null,
 * and dispatches to the matching visitor callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSystemFurnitureElement extends TLinIfcFurnishingElement {

  private ELinIfcSystemFurnitureElementTypeEnum predefinedType;

  public ELinIfcSystemFurnitureElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSystemFurnitureElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSystemFurnitureElement(this);
  }
}
