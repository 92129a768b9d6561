/*
 * Stateless beyond its parent; accept only selects the civil-element visitor overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCivilElement extends ALinIfcElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCivilElement(this);
  }

}
