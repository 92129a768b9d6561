/*
 * Stores one predefined fan type enum on the flow moving device type base, null until set, and
 * sends visitors to visitIfcFanType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFanType extends ALinIfcFlowMovingDeviceType {

  private ELinIfcFanTypeEnum predefinedType;

  public ELinIfcFanTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFanTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFanType(this);
  }
}
