/*
 * Adds a predefined electric storage device type enum to a flow storage device, stored as given,
 * and overrides accept so visitors get visitIfcElectricFlowStorageDevice.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricFlowStorageDevice extends TLinIfcFlowStorageDevice {

  private ELinIfcElectricFlowStorageDeviceTypeEnum predefinedType;

  public ELinIfcElectricFlowStorageDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricFlowStorageDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricFlowStorageDevice(this);
  }
}
