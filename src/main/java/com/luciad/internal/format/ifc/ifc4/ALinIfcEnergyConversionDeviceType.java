/*
 * A further abstract layer over ALinIfcDistributionFlowElementType with no state; subclasses must
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcEnergyConversionDeviceType extends ALinIfcDistributionFlowElementType {

  public ALinIfcEnergyConversionDeviceType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
