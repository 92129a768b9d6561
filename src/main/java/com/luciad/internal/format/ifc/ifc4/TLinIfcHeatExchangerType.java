/*
 * Holds the same ELinIfcHeatExchangerTypeEnum as TLinIfcHeatExchanger behind a getter and setter;
 * accept dispatches this object to visitIfcHeatExchangerType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcHeatExchangerType.
 * @hidden
 */
public class TLinIfcHeatExchangerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcHeatExchangerTypeEnum predefinedType;

  public ELinIfcHeatExchangerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Any value, null included, is stored as given.
   */
  public void setPredefinedType(ELinIfcHeatExchangerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcHeatExchangerType(this);
  }

}
