/*
 * Type-level counterpart of the evaporator, sharing its enum type. The value stays null until set,
 * and accept dispatches to visitIfcEvaporatorType with this object.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEvaporatorType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcEvaporatorTypeEnum predefinedType;

  public ELinIfcEvaporatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporatorType(this);
  }
}
