/*
 * Changes only accept, so a visitor can tell a clipping result apart from a general
 * TLinIfcBooleanResult.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBooleanClippingResult extends TLinIfcBooleanResult {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBooleanClippingResult(this);
  }
}
