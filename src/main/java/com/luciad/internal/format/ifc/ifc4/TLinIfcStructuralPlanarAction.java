/*
 * Inherits the projected-or-true flag and the predefined type from the surface action and defines
 * only its own accept override.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds no fields; it exists only so visitors can tell a planar action from a general surface
 * action.
 */
public class TLinIfcStructuralPlanarAction extends TLinIfcStructuralSurfaceAction {

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralPlanarAction(this);
  }
}
