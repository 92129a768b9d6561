/*
 * Adds a predefined electric treatment device type enum to a flow treatment device, stored as
 * given, and overrides accept so visitors get visitIfcElectricFlowTreatmentDevice.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricFlowTreatmentDevice extends TLinIfcFlowTreatmentDevice {

  private ELinIfcElectricFlowTreatmentDeviceTypeEnum predefinedType;

  public ELinIfcElectricFlowTreatmentDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricFlowTreatmentDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricFlowTreatmentDevice(this);
  }
}
