/*
 * An element type with no fields of its own; its one member routes visitors to the civil element
 * type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCivilElementType extends ALinIfcElementType {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCivilElementType(this);
  }
}
