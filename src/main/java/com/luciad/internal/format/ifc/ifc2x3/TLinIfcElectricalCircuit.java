/*
 * System subtype with no fields of its own; accept routes it to the electrical-circuit callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcElectricalCircuit extends TLinIfcSystem {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricalCircuit(this);
  }
}
