/*
 * Adds no state to its boundary-curve parent; only its visitor dispatch differs.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOuterBoundaryCurve extends TLinIfcBoundaryCurve {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOuterBoundaryCurve(this);
  }
}
