/*
 * Holds one predefined-type value for a construction equipment resource type, on top of the
 * construction-resource-type parent. Through accept, visitors reach their equipment-resource-type
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConstructionEquipmentResourceType extends ALinIfcConstructionResourceType {

  private ELinIfcConstructionEquipmentResourceTypeEnum predefinedType;

  public ELinIfcConstructionEquipmentResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConstructionEquipmentResourceTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * The visitor receives this object through its type-specific method. The predefined type stays
   * null until setPredefinedType is called.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConstructionEquipmentResourceType(this);
  }
}
