/*
 * Reuses all operator and operand state of its parent and changes only which visitor callback is
 * chosen.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBooleanClippingResult extends TLinIfcBooleanResult {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBooleanClippingResult(this);
  }
}
