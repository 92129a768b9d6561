/*
 * Adds no fields and is extended by TLinIfcFurnitureType; accept dispatches this object to
 * visitIfcFurnishingElementType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFurnishingElementType.
 * @hidden
 */
public class TLinIfcFurnishingElementType extends ALinIfcElementType {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurnishingElementType(this);
  }

}
