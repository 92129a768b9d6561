/*
 * Records the predefined humidifier type enum for an energy conversion device type and dispatches
 * itself to the visitor's humidifier method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcHumidifierType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcHumidifierTypeEnum predefinedType;

  public ELinIfcHumidifierTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcHumidifierTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHumidifierType(this);
  }
}
