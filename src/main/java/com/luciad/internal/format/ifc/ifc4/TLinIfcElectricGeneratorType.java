/*
 * Type-level counterpart of the electric generator, sharing its enum type. The value stays null
 * until set, and accept dispatches to visitIfcElectricGeneratorType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricGeneratorType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcElectricGeneratorTypeEnum predefinedType;

  public ELinIfcElectricGeneratorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricGeneratorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricGeneratorType(this);
  }
}
