/*
 * Extends the energy conversion device class with a boiler type enum and routes visitors to
 * visitIfcBoiler.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoiler extends TLinIfcEnergyConversionDevice {

  private ELinIfcBoilerTypeEnum predefinedType;

  public ELinIfcBoilerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBoilerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoiler(this);
  }
}
