/*
 * Narrows a flow fitting with a pipe fitting type enum, null until set, and overrides accept so a
 * visitor reaching it through a flow fitting reference gets visitIfcPipeFitting.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPipeFitting declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPipeFitting extends TLinIfcFlowFitting {

  private ELinIfcPipeFittingTypeEnum predefinedType;

  public ELinIfcPipeFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPipeFitting(this);
  }

}
