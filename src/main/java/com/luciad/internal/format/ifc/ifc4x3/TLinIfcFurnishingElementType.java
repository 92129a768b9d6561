package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the properties shared by all occurrences of a furnishing elements such as dressers, an artwork, a coffee pot,
 * chairs, sofas, frame, etc.
 */
public class TLinIfcFurnishingElementType
    extends ALinIfcElementType {

  /**
   * Furniture types override this, so only other furnishing element types arrive here.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurnishingElementType(this);
  }
}
