/*
 * Keeps a predefined motor type enum on an energy conversion device type, stored without checks,
 * and sends visitors to visitIfcElectricMotorType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricMotorType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcElectricMotorTypeEnum predefinedType;

  public ELinIfcElectricMotorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricMotorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricMotorType(this);
  }
}
