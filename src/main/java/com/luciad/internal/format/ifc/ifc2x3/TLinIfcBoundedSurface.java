/*
 * Adds no state and only picks the bounded-surface callback when a visitor arrives.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoundedSurface extends ALinIfcSurface {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoundedSurface(this);
  }
}
