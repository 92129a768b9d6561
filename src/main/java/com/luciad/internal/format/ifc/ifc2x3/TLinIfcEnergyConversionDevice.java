/*
 * Distribution flow element with no fields of its own; accept routes it to the
 * energy-conversion-device callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEnergyConversionDevice extends TLinIfcDistributionFlowElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEnergyConversionDevice(this);
  }
}
