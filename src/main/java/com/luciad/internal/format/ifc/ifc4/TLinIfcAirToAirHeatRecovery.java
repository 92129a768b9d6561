/*
 * Air-to-air heat recovery device extending the energy conversion device with a predefined type
 * enum, null until set; accept dispatches to visitIfcAirToAirHeatRecovery.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAirToAirHeatRecovery extends TLinIfcEnergyConversionDevice {

  private ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType;

  public ELinIfcAirToAirHeatRecoveryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirToAirHeatRecoveryTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAirToAirHeatRecovery(this);
  }
}
