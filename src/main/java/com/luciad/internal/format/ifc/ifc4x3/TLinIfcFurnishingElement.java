package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A general furnishing elements such as dressers, an artwork, a coffee pot, chairs, sofas, frame, etc.
 */
public class TLinIfcFurnishingElement
    extends ALinIfcElement {

  /**
   * Furniture overrides this, so only other furnishing elements reach this visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurnishingElement(this);
  }
}
