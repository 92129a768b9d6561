/*
 * Flow controller subclass that adds a protective device type enum and overrides accept, so
 * visitors reach the protective-device method rather than the flow controller's.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProtectiveDevice extends TLinIfcFlowController {

  private ELinIfcProtectiveDeviceTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProtectiveDevice(this);
  }
}
