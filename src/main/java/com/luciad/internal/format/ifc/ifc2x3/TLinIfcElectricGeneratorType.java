/*
 * Energy conversion device type that adds a single predefined-type enum, null until set, and
 * routes accept to the visitor's electric-generator callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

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
