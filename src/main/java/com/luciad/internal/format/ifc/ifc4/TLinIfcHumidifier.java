/*
 * Adds a humidifier predefined-type enum to TLinIfcEnergyConversionDevice, read and written
 * without checks; accept dispatches this object to visitIfcHumidifier.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcHumidifier.
 * @hidden
 */
public class TLinIfcHumidifier extends TLinIfcEnergyConversionDevice {

  private ELinIfcHumidifierTypeEnum predefinedType;

  public ELinIfcHumidifierTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Null is accepted and stored as is.
   */
  public void setPredefinedType(ELinIfcHumidifierTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcHumidifier(this);
  }

}
