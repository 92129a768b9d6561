/*
 * Adds two independent enum fields, an assembly place and a furniture predefined type, to
 * TLinIfcFurnishingElementType; accept routes to visitIfcFurnitureType, not the parent's
 * visitIfcFurnishingElementType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFurnitureType.
 * @hidden
 */
public class TLinIfcFurnitureType extends TLinIfcFurnishingElementType {

  private ELinIfcAssemblyPlaceEnum assemblyPlace;
  /**
   * Same enum type as the predefinedType field of TLinIfcFurniture.
   */
  private ELinIfcFurnitureTypeEnum predefinedType;

  public ELinIfcAssemblyPlaceEnum getAssemblyPlace() {
    return assemblyPlace;
  }

  public void setAssemblyPlace(ELinIfcAssemblyPlaceEnum aAssemblyPlace) {
    assemblyPlace = aAssemblyPlace;
  }

  public ELinIfcFurnitureTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFurnitureTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFurnitureType(this);
  }

}
