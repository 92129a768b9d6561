/*
 * Stateless layer that lets its subclasses stand wherever either of its two selection interfaces
 * is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSurface extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect, ILinIfcSurfaceOrFaceSurface {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
