/*
 * Records the predefined heat exchanger type enum for an energy conversion device type and
 * dispatches itself to the visitor's heat exchanger method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcHeatExchangerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcHeatExchangerTypeEnum predefinedType;

  public ELinIfcHeatExchangerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcHeatExchangerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHeatExchangerType(this);
  }
}
