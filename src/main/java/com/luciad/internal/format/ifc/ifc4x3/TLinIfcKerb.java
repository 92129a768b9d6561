/*
 * Holds an IFC kerb built element with one predefined-type enum field, null until set, and directs
 * visitors to visitIfcKerb through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcKerb extends TLinIfcBuiltElement {

  private ELinIfcKerbTypeEnum predefinedType;

  public ELinIfcKerbTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcKerbTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcKerb(this);
  }
}
