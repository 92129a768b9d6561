/*
 * Adds a plate type enum to the building element base; TLinIfcPlateStandardCase extends this class
 * and replaces accept with its own visit call.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPlate declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPlate extends ALinIfcBuildingElement {

  private ELinIfcPlateTypeEnum predefinedType;

  public ELinIfcPlateTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPlateTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPlate(this);
  }

}
