/*
 * Gives the flow fitting type a predefined pipe fitting kind, and makes accept call the pipe
 * fitting type visit method instead of a superclass one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPipeFittingType extends ALinIfcFlowFittingType {
  private ELinIfcPipeFittingTypeEnum predefinedType;

  public ELinIfcPipeFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPipeFittingType(this);
  }
}
