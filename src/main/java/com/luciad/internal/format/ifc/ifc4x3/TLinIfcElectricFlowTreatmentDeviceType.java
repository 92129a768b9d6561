/*
 * Keeps a predefined electric treatment device type enum on a flow treatment device type, stored
 * without checks, and sends visitors to visitIfcElectricFlowTreatmentDeviceType through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricFlowTreatmentDeviceType extends ALinIfcFlowTreatmentDeviceType {

  private ELinIfcElectricFlowTreatmentDeviceTypeEnum predefinedType;

  public ELinIfcElectricFlowTreatmentDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricFlowTreatmentDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricFlowTreatmentDeviceType(this);
  }
}
