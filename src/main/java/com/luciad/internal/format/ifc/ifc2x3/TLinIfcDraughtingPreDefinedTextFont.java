/*
 * Predefined text font with no fields of its own; accept routes it to the draughting text-font
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDraughtingPreDefinedTextFont extends ALinIfcPreDefinedTextFont {
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDraughtingPreDefinedTextFont(this);
  }
}
