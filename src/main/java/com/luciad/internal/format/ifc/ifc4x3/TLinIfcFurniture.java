package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A furniture such as dressers, chairs, desk, sofas, frame, etc.
 */
public class TLinIfcFurniture
    extends TLinIfcFurnishingElement {

  /**
   * The predefined type provides a standard by which the furniture object type may be indicated.
   */
  private ELinIfcFurnitureTypeEnum predefinedType;

  /**
   * Returns null until a furniture kind has been set.
   */
  public ELinIfcFurnitureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFurnitureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Routes to the furniture callback, overriding the furnishing element dispatch.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurniture(this);
  }
}
