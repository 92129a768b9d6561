/*
 * Type-level counterpart of the heat recovery device, with the same predefined type enum stored as
 * given and visitor dispatch to visitIfcAirToAirHeatRecoveryType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAirToAirHeatRecoveryType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType;

  public ELinIfcAirToAirHeatRecoveryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirToAirHeatRecoveryTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAirToAirHeatRecoveryType(this);
  }
}
