/*
 * Holds a labor resource, a construction resource subclass, with one predefined-type enum that
 * stays null until set, and dispatches visitors to visitIfcLaborResource.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLaborResource extends ALinIfcConstructionResource {

  private ELinIfcLaborResourceTypeEnum predefinedType;

  public ELinIfcLaborResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLaborResourceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLaborResource(this);
  }
}
