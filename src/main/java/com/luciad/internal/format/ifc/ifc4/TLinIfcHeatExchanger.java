/*
 * Extends TLinIfcEnergyConversionDevice with a heat-exchanger predefined-type enum behind a plain
 * getter and setter; accept dispatches to visitIfcHeatExchanger.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcHeatExchanger.
 * @hidden
 */
public class TLinIfcHeatExchanger extends TLinIfcEnergyConversionDevice {

  private ELinIfcHeatExchangerTypeEnum predefinedType;

  public ELinIfcHeatExchangerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stored unchecked; null is accepted and read back.
   */
  public void setPredefinedType(ELinIfcHeatExchangerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcHeatExchanger(this);
  }

}
