/*
 * Adds no fields to TLinIfcFurnishingElementType; its one override sends visitors to
 * visitIfcSystemFurnitureElementType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSystemFurnitureElementType extends TLinIfcFurnishingElementType {

  public TLinIfcSystemFurnitureElementType() {
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSystemFurnitureElementType(this);
  }
}
