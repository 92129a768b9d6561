/*
 * Adds a predefined type enum to the inherited energy conversion device fields. The value is null
 * until it is set. accept sends visitors to the heat-exchanger method rather than to the
 * superclass one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcHeatExchanger class.
 */
public class TLinIfcHeatExchanger extends TLinIfcEnergyConversionDevice {

  // Implementation of IfcHeatExchanger

  private ELinIfcHeatExchangerTypeEnum predefinedType;

  public ELinIfcHeatExchangerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcHeatExchangerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHeatExchanger(this);
  }
}
