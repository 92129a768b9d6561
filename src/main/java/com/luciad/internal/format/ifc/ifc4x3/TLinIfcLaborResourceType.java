/*
 * Holds a labor resource type that shares ELinIfcLaborResourceTypeEnum with TLinIfcLaborResource,
 * extends the construction resource type base, and visits through visitIfcLaborResourceType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLaborResourceType extends ALinIfcConstructionResourceType {

  private ELinIfcLaborResourceTypeEnum predefinedType;

  public ELinIfcLaborResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLaborResourceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLaborResourceType(this);
  }
}
