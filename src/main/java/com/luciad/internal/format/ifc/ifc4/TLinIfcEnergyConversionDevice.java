/*
 * Adds no fields; accept calls visitIfcEnergyConversionDevice, and the generator, motor, engine
 * and evaporator subclasses override it.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEnergyConversionDevice extends TLinIfcDistributionFlowElement {

  public void accept(ILcdModelVisitor aVisitor) {
     aVisitor.visitIfcEnergyConversionDevice(this);
  }
}
