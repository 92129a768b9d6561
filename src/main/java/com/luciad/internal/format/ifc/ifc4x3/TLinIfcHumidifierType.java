/*
 * Adds a humidifier enum to the abstract energy conversion device type. The field is null until
 * the setter replaces it, and accept dispatches to the humidifier-type visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcHumidifierType class.
 */
public class TLinIfcHumidifierType extends ALinIfcEnergyConversionDeviceType {

  // Implementation of IfcHumidifierType

  private ELinIfcHumidifierTypeEnum predefinedType;

  public ELinIfcHumidifierTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcHumidifierTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHumidifierType(this);
  }
}
