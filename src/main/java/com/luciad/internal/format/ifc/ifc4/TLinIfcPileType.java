/*
 * Carries only the pile type enum on top of the building element type base, and passes itself to
 * visitIfcPileType when visited; the enum stays null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPileType declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPileType extends ALinIfcBuildingElementType {

  private ELinIfcPileTypeEnum predefinedType;

  public ELinIfcPileTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPileTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPileType(this);
  }

}
