/*
 * Energy-conversion device with a motor enum. Its accept overrides the base class's, so visitors
 * get visitIfcElectricMotor, not the generic device call.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricMotor extends TLinIfcEnergyConversionDevice {

  private ELinIfcElectricMotorTypeEnum predefinedType;

  public ELinIfcElectricMotorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricMotorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricMotor(this);
  }
}
