package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>The IfcSurface is the generalization of any geometry that is infinitely thin and provides a two dimensional locus.</p>
 */
public abstract class ALinIfcSurface extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect, ILinIfcSurfaceOrFaceSurface {

  /**
   * Concrete surfaces implement their own dispatch, which each needs for the select interfaces it
   * fills.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
