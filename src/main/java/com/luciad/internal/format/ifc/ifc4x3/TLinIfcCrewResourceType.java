/*
 * Type-level counterpart sharing ELinIfcCrewResourceTypeEnum with TLinIfcCrewResource; the field
 * starts null, and accept passes this object to the visitor's crew-resource-type method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCrewResourceType extends ALinIfcConstructionResourceType {

  private ELinIfcCrewResourceTypeEnum predefinedType;

  public ELinIfcCrewResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCrewResourceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCrewResourceType(this);
  }
}
