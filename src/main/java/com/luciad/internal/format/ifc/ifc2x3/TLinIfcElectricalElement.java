/*
 * Element subtype with no fields of its own; accept routes it to the electrical-element callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcElectricalElement extends ALinIfcElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricalElement(this);
  }
}
