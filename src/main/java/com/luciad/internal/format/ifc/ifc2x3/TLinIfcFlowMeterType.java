/*
 * Holds a flow meter type's predefined type enum and, through accept, hands this object to the
 * visitor's flow-meter-type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowMeterType extends ALinIfcFlowControllerType {

  /**
   * Null until setPredefinedType is called, because no default is assigned.
   */
  private ELinIfcFlowMeterTypeEnum predefinedType;

  public ELinIfcFlowMeterTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFlowMeterTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowMeterType(this);
  }

}
