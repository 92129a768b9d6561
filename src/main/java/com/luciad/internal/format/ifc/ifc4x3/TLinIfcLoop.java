/*
 * Carries no data of its own and only routes visitors to visitIfcLoop.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLoop extends ALinIfcTopologicalRepresentationItem {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLoop(this);
  }
}
