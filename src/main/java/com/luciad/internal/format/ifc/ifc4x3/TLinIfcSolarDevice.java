/*
 * Solar device that adds a predefined type enum to the energy conversion device state and routes
 * visitors to the solar device visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSolarDevice extends TLinIfcEnergyConversionDevice {

  private ELinIfcSolarDeviceTypeEnum predefinedType;

  public ELinIfcSolarDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSolarDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSolarDevice(this);
  }
}
