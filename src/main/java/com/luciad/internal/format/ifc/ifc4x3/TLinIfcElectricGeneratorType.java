/*
 * Keeps a predefined generator type enum on an energy conversion device type; the setter accepts
 * null, and accept sends visitors to visitIfcElectricGeneratorType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcElectricGeneratorType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcElectricGeneratorTypeEnum predefinedType;

  public ELinIfcElectricGeneratorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricGeneratorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricGeneratorType(this);
  }
}
