/*
 * Flow storage device type that adds a single predefined-type enum, null until set, and routes
 * accept to the visitor's electric-flow-storage callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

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
