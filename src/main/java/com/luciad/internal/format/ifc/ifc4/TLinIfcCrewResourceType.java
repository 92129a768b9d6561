/*
 * Holds the predefined type of a crew resource type, on top of the construction-resource-type
 * parent. Through accept, visitors reach their crew-resource-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCrewResourceType extends ALinIfcConstructionResourceType {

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
    visitor.visitIfcCrewResourceType(this);
  }
}
