/*
 * Holds one predefined-type value for a construction product resource, on top of the
 * construction-resource parent. Through accept, visitors reach their product-resource method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConstructionProductResource extends ALinIfcConstructionResource {

  private ELinIfcConstructionProductResourceTypeEnum predefinedType;

  public ELinIfcConstructionProductResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConstructionProductResourceTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * This is double dispatch: the visitor receives this object through the method for this exact
   * class, not a generic one.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConstructionProductResource(this);
  }
}
