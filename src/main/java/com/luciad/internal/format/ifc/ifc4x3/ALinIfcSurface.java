package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcSurface has no explicit attributes
 */
public abstract class ALinIfcSurface extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect, ILinIfcSurfaceOrFaceSurface {

  /**
   * Abstract so each concrete surface type dispatches to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
