/*
 * Adds no state to TLinIfcDistributionSystem. Overriding accept routes visitors to
 * visitIfcDistributionCircuit instead of visitIfcDistributionSystem.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDistributionCircuit extends TLinIfcDistributionSystem {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionCircuit(this);
  }
}
