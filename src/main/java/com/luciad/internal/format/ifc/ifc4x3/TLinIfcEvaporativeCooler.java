/*
 * Adds a predefined evaporative cooler type enum to an energy conversion device and overrides
 * accept, so visitors get visitIfcEvaporativeCooler instead of visitIfcEnergyConversionDevice.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEvaporativeCooler extends TLinIfcEnergyConversionDevice {

  private ELinIfcEvaporativeCoolerTypeEnum predefinedType;

  public ELinIfcEvaporativeCoolerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporativeCoolerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporativeCooler(this);
  }
}
