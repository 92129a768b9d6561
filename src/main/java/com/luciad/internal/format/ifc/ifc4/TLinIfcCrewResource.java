/*
 * Holds the predefined type of a crew resource, on top of the construction-resource parent.
 * Through accept, visitors reach their crew-resource method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCrewResource extends ALinIfcConstructionResource {

  private ELinIfcCrewResourceTypeEnum predefinedType;

  public ELinIfcCrewResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCrewResourceTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * The predefined type is null until setPredefinedType is called.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCrewResource(this);
  }
}
