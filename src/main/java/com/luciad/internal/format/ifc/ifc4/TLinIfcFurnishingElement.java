/*
 * Adds no fields and is extended by TLinIfcFurniture; accept dispatches this object to
 * visitIfcFurnishingElement.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFurnishingElement.
 * @hidden
 */
public class TLinIfcFurnishingElement extends ALinIfcElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurnishingElement(this);
  }

}
