/*
 * Stateless abstract point that can be used as either of the two select types it implements.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPoint extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect, ILinIfcPointOrVertexPoint {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
