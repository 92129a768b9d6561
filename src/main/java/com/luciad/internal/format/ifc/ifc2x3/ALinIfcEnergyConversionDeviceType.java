/*
 * Abstract grouping type with no state of its own; concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcEnergyConversionDeviceType extends ALinIfcDistributionFlowElementType {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
