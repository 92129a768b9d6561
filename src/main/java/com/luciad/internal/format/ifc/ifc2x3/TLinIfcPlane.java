/*
 * Has no fields of its own; accept routes visitors to visitIfcPlane.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPlane extends ALinIfcElementarySurface {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPlane(this);
  }
}
