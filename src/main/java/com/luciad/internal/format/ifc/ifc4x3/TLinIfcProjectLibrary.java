/*
 * Context entity with no fields of its own, dispatched through visitIfcProjectLibrary.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProjectLibrary extends ALinIfcContext {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProjectLibrary(this);
  }
}
