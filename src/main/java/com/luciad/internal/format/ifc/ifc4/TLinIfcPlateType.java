/*
 * Type-level plate entity on the building element type base, holding the same plate type enum as
 * TLinIfcPlate and visiting through visitIfcPlateType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPlateType declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPlateType extends ALinIfcBuildingElementType {

  private ELinIfcPlateTypeEnum predefinedType;

  public ELinIfcPlateTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPlateTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPlateType(this);
  }

}
