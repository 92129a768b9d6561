/*
 * Relies wholly on the inherited action state; its only behaviour is accept, which calls the point
 * action callback with this object.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds no fields; it only gives a point action its own visitor callback.
 */
public class TLinIfcStructuralPointAction extends ALinIfcStructuralAction {

  public TLinIfcStructuralPointAction() {
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralPointAction(this);
  }
}
