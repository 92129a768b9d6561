/*
 * Type-level counterpart of the engine, sharing its enum type. The value stays null until set, and
 * accept dispatches to visitIfcEngineType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEngineType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcEngineTypeEnum predefinedType;

  public ELinIfcEngineTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEngineTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEngineType(this);
  }
}
