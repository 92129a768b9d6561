/*
 * Abstract geometric item type with no state of its own; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcGeometricRepresentationItem extends ALinIfcRepresentationItem {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
