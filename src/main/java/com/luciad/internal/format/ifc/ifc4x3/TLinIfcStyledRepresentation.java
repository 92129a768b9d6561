/*
 * A style model with no fields of its own; accept routes it to the styled-representation visitor
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStyledRepresentation extends ALinIfcStyleModel {

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStyledRepresentation(this);
  }
}
