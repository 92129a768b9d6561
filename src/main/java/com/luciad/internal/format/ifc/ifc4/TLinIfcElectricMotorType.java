/*
 * Type-level counterpart of the electric motor, using the same enum type. The value stays null
 * until set, and accept dispatches to visitIfcElectricMotorType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricMotorType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcElectricMotorTypeEnum predefinedType;

  public ELinIfcElectricMotorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricMotorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricMotorType(this);
  }
}
