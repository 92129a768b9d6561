/*
 * Element with two separate enum fields, assembly place and predefined type, each null until set.
 * No setter checks or links them. accept dispatches to visitIfcElementAssembly with this object.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElementAssembly extends ALinIfcElement {

  private ELinIfcAssemblyPlaceEnum assemblyPlace;
  private ELinIfcElementAssemblyTypeEnum predefinedType;

  public ELinIfcAssemblyPlaceEnum getAssemblyPlace() {
    return assemblyPlace;
  }

  public void setAssemblyPlace(ELinIfcAssemblyPlaceEnum aAssemblyPlace) {
    assemblyPlace = aAssemblyPlace;
  }

  public ELinIfcElementAssemblyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElementAssemblyTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElementAssembly(this);
  }
}
