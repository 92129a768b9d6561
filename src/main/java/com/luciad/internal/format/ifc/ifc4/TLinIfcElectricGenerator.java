/*
 * Energy-conversion device with a generator enum. Its accept overrides the base class's, so
 * visitors get visitIfcElectricGenerator instead of visitIfcEnergyConversionDevice.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricGenerator extends TLinIfcEnergyConversionDevice {

  private ELinIfcElectricGeneratorTypeEnum predefinedType;

  public ELinIfcElectricGeneratorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricGeneratorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricGenerator(this);
  }
}
