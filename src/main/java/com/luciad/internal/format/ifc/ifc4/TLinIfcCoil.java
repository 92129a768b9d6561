/*
 * Holds a coil predefined type enum, null until set, on top of the inherited energy conversion
 * device data, and routes visitors to their coil callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCoil extends TLinIfcEnergyConversionDevice {

  private ELinIfcCoilTypeEnum predefinedType;

  public ELinIfcCoilTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoilTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCoil(this);
  }
}
