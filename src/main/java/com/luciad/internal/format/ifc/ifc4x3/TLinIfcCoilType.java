/*
 * Holds a coil type's predefined type enum over the energy conversion device type base and routes
 * visitors to the coil type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCoilType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcCoilTypeEnum predefinedType;

  public ELinIfcCoilTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoilTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCoilType(this);
  }
}
