/*
 * Flow controller type that adds a single predefined-type enum, null until set, and routes accept
 * to the visitor's electric-time-control callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcElectricTimeControlType extends ALinIfcFlowControllerType {

  private ELinIfcElectricTimeControlTypeEnum predefinedType;
  public ELinIfcElectricTimeControlTypeEnum getPredefinedType() {
    return predefinedType;
  }
  public void setPredefinedType(ELinIfcElectricTimeControlTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricTimeControlType(this);
  }
}
