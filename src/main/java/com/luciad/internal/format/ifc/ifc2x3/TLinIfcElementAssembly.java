/*
 * Element that records where it is assembled and what kind of assembly it is, as two independent
 * enums that are null until set. accept routes the object to the visitor's element-assembly
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcElementAssembly extends ALinIfcElement {

  private ELinIfcAssemblyPlaceEnum assemblyPlace;
  public ELinIfcAssemblyPlaceEnum getAssemblyPlace() {
    return assemblyPlace;
  }
  public void setAssemblyPlace(ELinIfcAssemblyPlaceEnum assemblyPlace) {
    this.assemblyPlace = assemblyPlace;
  }

  /**
   * Nothing checks this against assemblyPlace; any pairing of the two enums is kept.
   */
  private ELinIfcElementAssemblyTypeEnum predefinedType;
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
