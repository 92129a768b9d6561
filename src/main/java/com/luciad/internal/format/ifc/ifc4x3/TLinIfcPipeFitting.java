/*
 * Adds a predefined pipe fitting kind to the flow fitting node and sends visitors to the pipe
 * fitting method; the stored enum may be null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPipeFitting extends TLinIfcFlowFitting {
  private ELinIfcPipeFittingTypeEnum predefinedType;

  public ELinIfcPipeFittingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeFittingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPipeFitting(this);
  }
}
