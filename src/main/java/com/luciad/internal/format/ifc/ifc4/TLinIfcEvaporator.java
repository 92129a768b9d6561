/*
 * Energy-conversion device with an evaporator enum that starts null. Its accept override routes
 * visitors to visitIfcEvaporator rather than the base call.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEvaporator extends TLinIfcEnergyConversionDevice {

  private ELinIfcEvaporatorTypeEnum predefinedType;

  public ELinIfcEvaporatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporator(this);
  }
}
