/*
 * Adds no state to the inherited predefined colour; overriding accept routes visitors to the
 * draughting-colour callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDraughtingPreDefinedColour extends ALinIfcPreDefinedColour {


  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDraughtingPreDefinedColour(this);
  }
}
