/*
 * Holds one predefined-type value for a construction material resource, on top of the
 * construction-resource parent. Through accept, visitors reach their material-resource method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConstructionMaterialResource extends ALinIfcConstructionResource {

  private ELinIfcConstructionMaterialResourceTypeEnum predefinedType;

  public ELinIfcConstructionMaterialResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConstructionMaterialResourceTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * This is double dispatch: the visitor receives this object through the method for this exact
   * class, not a generic one.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcConstructionMaterialResource(this);
  }
}
