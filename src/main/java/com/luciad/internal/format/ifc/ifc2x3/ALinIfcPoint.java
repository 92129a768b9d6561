/*
 * Abstract point item with no state of its own that can be used as either select interface;
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPoint extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect, ILinIfcPointOrVertexPoint {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
