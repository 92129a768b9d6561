/*
 * An element subclass with no fields of its own; it only redirects visitors to the civil element
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCivilElement extends ALinIfcElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCivilElement(this);
  }
}
