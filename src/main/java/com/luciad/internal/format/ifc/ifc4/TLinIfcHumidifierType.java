/*
 * Shares ELinIfcHumidifierTypeEnum with TLinIfcHumidifier, holding it behind a plain getter and
 * setter; accept dispatches to visitIfcHumidifierType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcHumidifierType.
 * @hidden
 */
public class TLinIfcHumidifierType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcHumidifierTypeEnum predefinedType;

  public ELinIfcHumidifierTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * No validation; null is stored as given.
   */
  public void setPredefinedType(ELinIfcHumidifierTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcHumidifierType(this);
  }

}
