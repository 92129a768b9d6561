/*
 * Adds no fields to the applied value; it only reroutes visitors to visitIfcCostValue.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCostValue extends TLinIfcAppliedValue {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCostValue(this);
  }
}
