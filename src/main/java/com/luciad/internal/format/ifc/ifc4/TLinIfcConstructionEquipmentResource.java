/*
 * Holds one predefined-type value for a construction equipment resource, on top of the
 * construction-resource parent. Through accept, visitors reach their equipment-resource method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConstructionEquipmentResource extends ALinIfcConstructionResource {

  private ELinIfcConstructionEquipmentResourceTypeEnum predefinedType;

  public ELinIfcConstructionEquipmentResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConstructionEquipmentResourceTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * This is double dispatch: the visitor receives this object through the method for this exact
   * class, not a generic one.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConstructionEquipmentResource(this);
  }
}
