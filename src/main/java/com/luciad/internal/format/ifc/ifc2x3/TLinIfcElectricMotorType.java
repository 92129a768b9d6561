/*
 * Energy conversion device type that adds a single predefined-type enum, null until set, and
 * routes accept to the visitor's electric-motor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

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
