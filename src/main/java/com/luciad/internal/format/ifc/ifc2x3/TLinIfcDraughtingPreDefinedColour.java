/*
 * Predefined colour with no fields of its own; accept routes it to the draughting-colour callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDraughtingPreDefinedColour extends ALinIfcPreDefinedColour {
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDraughtingPreDefinedColour(this);
  }
}
