/*
 * Adds a predefined generator type enum to an energy conversion device and overrides accept, so
 * visitors get visitIfcElectricGenerator instead of visitIfcEnergyConversionDevice.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricGenerator extends TLinIfcEnergyConversionDevice {

  private ELinIfcElectricGeneratorTypeEnum predefinedType;

  public ELinIfcElectricGeneratorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricGeneratorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricGenerator(this);
  }
}
