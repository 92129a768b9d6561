/*
 * Keeps a predefined evaporator type enum on an energy conversion device type, stored without
 * checks, and sends visitors to visitIfcEvaporatorType through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEvaporatorType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcEvaporatorTypeEnum predefinedType;

  public ELinIfcEvaporatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporatorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporatorType(this);
  }
}
