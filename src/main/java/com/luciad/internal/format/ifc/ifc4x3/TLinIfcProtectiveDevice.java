/*
 * Flow controller subtype that adds a predefined protective device type. Its accept override
 * replaces the flow controller dispatch, so visitors see only visitIfcProtectiveDevice.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProtectiveDevice extends TLinIfcFlowController {
  private ELinIfcProtectiveDeviceTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProtectiveDevice(this);
  }
}
