/*
 * Holds one predefined-type value for a construction product resource type, on top of the
 * construction-resource-type parent. Through accept, visitors reach their product-resource-type
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConstructionProductResourceType extends ALinIfcConstructionResourceType {

  private ELinIfcConstructionProductResourceTypeEnum predefinedType;

  public ELinIfcConstructionProductResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConstructionProductResourceTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * The visitor receives this object through its type-specific method. The predefined type stays
   * null until it is set.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConstructionProductResourceType(this);
  }
}
