/*
 * Energy conversion device type holding one predefined type enum, which is null until set. The
 * accept override sends visitors to the motor connection type method rather than to a parent's.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMotorConnectionType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcMotorConnectionTypeEnum predefinedType;

  public ELinIfcMotorConnectionTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcMotorConnectionTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMotorConnectionType(this);
  }
}
