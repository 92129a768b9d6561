/*
 * Keeps a predefined electric storage device type enum on a flow storage device type, stored
 * without checks, and sends visitors to visitIfcElectricFlowStorageDeviceType through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricFlowStorageDeviceType extends ALinIfcFlowStorageDeviceType {

  private ELinIfcElectricFlowStorageDeviceTypeEnum predefinedType;

  public ELinIfcElectricFlowStorageDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricFlowStorageDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricFlowStorageDeviceType(this);
  }
}
