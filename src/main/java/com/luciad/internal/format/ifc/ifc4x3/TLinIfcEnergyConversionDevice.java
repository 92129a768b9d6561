/*
 * A base device whose accept calls visitIfcEnergyConversionDevice; the subclasses shown here
 * override it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEnergyConversionDevice extends TLinIfcDistributionFlowElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEnergyConversionDevice(this);
  }
}
