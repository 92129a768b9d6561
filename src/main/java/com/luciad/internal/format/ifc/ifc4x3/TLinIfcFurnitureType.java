package com.luciad.internal.format.ifc.ifc4x3;

/**
 * General furniture objects such as dressers, an artwork, chairs, sofas, frame, side tables, etc.
 */
public class TLinIfcFurnitureType
    extends TLinIfcFurnishingElementType {

  /**
   * Designates the place, where the furniture is assembled.
   */
  private ELinIfcAssemblyPlaceEnum assemblyPlace;

  /**
   * Identifies predefined types of furniture from which a type may be set.
   */
  private ELinIfcFurnitureTypeEnum predefinedType;

  /**
   * Null when no assembly place was given; independent of the predefined type.
   */
  public ELinIfcAssemblyPlaceEnum getAssemblyPlace() {
    return assemblyPlace;
  }

  public void setAssemblyPlace(ELinIfcAssemblyPlaceEnum assemblyPlace) {
    this.assemblyPlace = assemblyPlace;
  }

  /**
   * Returns null until a furniture kind is set on this type.
   */
  public ELinIfcFurnitureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFurnitureTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Dispatches to the furniture type callback instead of the furnishing element type one.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurnitureType(this);
  }
}
