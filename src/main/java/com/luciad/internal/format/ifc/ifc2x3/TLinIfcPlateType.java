/*
 * Adds one predefined-type enum to ALinIfcBuildingElementType, null until set, and routes visitors
 * to visitIfcPlateType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPlateType extends ALinIfcBuildingElementType {

  private ELinIfcPlateTypeEnum predefinedType;

  public ELinIfcPlateTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPlateTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPlateType(this);
  }
}
