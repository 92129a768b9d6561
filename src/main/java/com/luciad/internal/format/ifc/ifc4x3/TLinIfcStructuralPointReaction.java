/*
 * A structural reaction with no fields of its own; accept routes it to the visitor's
 * point-reaction method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralPointReaction extends ALinIfcStructuralReaction {

  public TLinIfcStructuralPointReaction() {
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralPointReaction(this);
  }
}
