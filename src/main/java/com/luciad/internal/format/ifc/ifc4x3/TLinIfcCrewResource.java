/*
 * Holds a crew resource's predefined type on top of what the construction-resource parent stores,
 * null until set; accept sends this object to visitIfcCrewResource.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCrewResource extends ALinIfcConstructionResource {

  private ELinIfcCrewResourceTypeEnum predefinedType;

  public ELinIfcCrewResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCrewResourceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCrewResource(this);
  }
}
