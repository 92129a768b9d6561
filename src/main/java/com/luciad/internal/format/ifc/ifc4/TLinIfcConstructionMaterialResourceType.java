/*
 * Holds one predefined-type value for a construction material resource type, on top of the
 * construction-resource-type parent. Through accept, visitors reach their material-resource-type
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConstructionMaterialResourceType extends ALinIfcConstructionResourceType {

  private ELinIfcConstructionMaterialResourceTypeEnum predefinedType;

  public ELinIfcConstructionMaterialResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConstructionMaterialResourceTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * The visitor receives this object through its type-specific method. The predefined type stays
   * null until setPredefinedType is called.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConstructionMaterialResourceType(this);
  }
}
