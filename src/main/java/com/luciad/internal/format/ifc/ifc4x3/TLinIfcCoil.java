/*
 * Adds a coil predefined type to the energy conversion device base and routes visitors to the coil
 * callback with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCoil extends TLinIfcEnergyConversionDevice {

  private ELinIfcCoilTypeEnum predefinedType;

  public ELinIfcCoilTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoilTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCoil(this);
  }
}
