/*
 * Type-level counterpart of the electric flow storage device, sharing its enum type. The field
 * stays null until set, and accept calls visitIfcElectricFlowStorageDeviceType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricFlowStorageDeviceType extends ALinIfcFlowStorageDeviceType {

  private ELinIfcElectricFlowStorageDeviceTypeEnum predefinedType;

  public ELinIfcElectricFlowStorageDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricFlowStorageDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricFlowStorageDeviceType(this);
  }
}
