/*
 * A distribution system with no added data; it keeps the inherited long name and predefined type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDistributionCircuit extends TLinIfcDistributionSystem {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionCircuit(this);
  }

}
