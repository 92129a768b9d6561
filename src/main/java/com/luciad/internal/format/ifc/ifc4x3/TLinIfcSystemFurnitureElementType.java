/*
 * Extends a furnishing element type with the same system furniture enum used by the occurrence
 * class, held as a nullable field and visited through its own callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSystemFurnitureElementType extends TLinIfcFurnishingElementType {

  private ELinIfcSystemFurnitureElementTypeEnum predefinedType;

  public ELinIfcSystemFurnitureElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSystemFurnitureElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSystemFurnitureElementType(this);
  }
}
