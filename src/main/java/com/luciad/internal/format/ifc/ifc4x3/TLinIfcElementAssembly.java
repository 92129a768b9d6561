/*
 * Records where an element assembly is put together and its predefined type as two separate enums,
 * each with a plain getter and setter, and sends visitors to visitIfcElementAssembly.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElementAssembly extends ALinIfcElement {

  /**
   * Either enum may stay null, and no code here links the assembly place to the predefined type.
   */
  private ELinIfcAssemblyPlaceEnum assemblyPlace;
  private ELinIfcElementAssemblyTypeEnum predefinedType;

  public ELinIfcAssemblyPlaceEnum getAssemblyPlace() {
    return assemblyPlace;
  }

  public void setAssemblyPlace(ELinIfcAssemblyPlaceEnum assemblyPlace) {
    this.assemblyPlace = assemblyPlace;
  }

  public ELinIfcElementAssemblyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElementAssemblyTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElementAssembly(this);
  }
}
