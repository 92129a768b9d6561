/*
 * Stores the same heat exchanger enum type as the device class, but extends the abstract device
 * type instead of the device class. accept dispatches to the heat-exchanger-type visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcHeatExchangerType class.
 */
public class TLinIfcHeatExchangerType extends ALinIfcEnergyConversionDeviceType {

  // Implementation of IfcHeatExchangerType

  private ELinIfcHeatExchangerTypeEnum predefinedType;

  public ELinIfcHeatExchangerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcHeatExchangerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcHeatExchangerType(this);
  }
}
