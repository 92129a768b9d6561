/*
 * Stores one predefined-type enum value through a plain getter and setter, and dispatches to the
 * visitor's heat-recovery method so visitors can tell it apart from other energy conversion device
 * types.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAirToAirHeatRecoveryType.
 * </p>
 */
public class TLinIfcAirToAirHeatRecoveryType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType;

  public ELinIfcAirToAirHeatRecoveryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAirToAirHeatRecoveryType(this);
  }
}
