/*
 * Adds one predefined-type enum to ALinIfcFlowFittingType and routes visitors to
 * visitIfcPipeFittingType; the enum stays null until setPredefinedType is called.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPipeFittingType extends ALinIfcFlowFittingType {

  private ELinIfcPipeFittingTypeEnum predefinedType;

  public ELinIfcPipeFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPipeFittingType(this);
  }
}
