/*
 * Stores the same pipe fitting type enum as TLinIfcPipeFitting, but on a type-level entity derived
 * from the flow fitting type base, and visits through visitIfcPipeFittingType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPipeFittingType declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPipeFittingType extends ALinIfcFlowFittingType {

  private ELinIfcPipeFittingTypeEnum predefinedType;

  public ELinIfcPipeFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPipeFittingType(this);
  }

}
