/*
 * Adds a predefined evaporator type enum to an energy conversion device and overrides accept, so
 * visitors get visitIfcEvaporator instead of the device callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEvaporator extends TLinIfcEnergyConversionDevice {

  private ELinIfcEvaporatorTypeEnum predefinedType;

  public ELinIfcEvaporatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporatorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporator(this);
  }
}
