/*
 * Adds a predefined motor type enum to an energy conversion device and overrides accept, so
 * visitors get visitIfcElectricMotor instead of visitIfcEnergyConversionDevice.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricMotor extends TLinIfcEnergyConversionDevice {

  private ELinIfcElectricMotorTypeEnum predefinedType;

  public ELinIfcElectricMotorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricMotorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricMotor(this);
  }
}
