/*
 * Extends TLinIfcFurnishingElement with a furniture predefined-type enum; its accept override
 * routes to visitIfcFurniture instead of visitIfcFurnishingElement.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFurniture.
 * @hidden
 */
public class TLinIfcFurniture extends TLinIfcFurnishingElement {

  private ELinIfcFurnitureTypeEnum predefinedType;

  public ELinIfcFurnitureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stored as given; null is accepted.
   */
  public void setPredefinedType(ELinIfcFurnitureTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurniture(this);
  }

}
