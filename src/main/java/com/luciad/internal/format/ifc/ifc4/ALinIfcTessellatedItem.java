/*
 * Abstract tessellated geometry item that only requires subclasses to implement visitor accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcTessellatedItem extends ALinIfcGeometricRepresentationItem {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
