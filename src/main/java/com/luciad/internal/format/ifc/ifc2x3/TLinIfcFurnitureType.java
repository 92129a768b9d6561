/*
 * Extends the furnishing element type with an assembly-place enum. Its accept override sends
 * visitors to visitIfcFurnitureType instead of the parent's visitIfcFurnishingElementType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFurnitureType extends TLinIfcFurnishingElementType {

  private ELinIfcAssemblyPlaceEnum assemblyPlace;

  public ELinIfcAssemblyPlaceEnum getAssemblyPlace() {
    return assemblyPlace;
  }

  public void setAssemblyPlace(ELinIfcAssemblyPlaceEnum assemblyPlace) {
    this.assemblyPlace = assemblyPlace;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFurnitureType(this);
  }

}
