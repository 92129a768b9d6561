/*
 * Flow-storage object holding an electric-flow-storage predefined-type enum that starts null.
 * accept dispatches to visitIfcElectricFlowStorageDevice with this object as the argument.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricFlowStorageDevice extends TLinIfcFlowStorageDevice {

  private ELinIfcElectricFlowStorageDeviceTypeEnum predefinedType;

  public ELinIfcElectricFlowStorageDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricFlowStorageDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricFlowStorageDevice(this);
  }
}
