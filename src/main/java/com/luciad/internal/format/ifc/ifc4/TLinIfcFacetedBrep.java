package com.luciad.internal.format.ifc.ifc4;

/**
 * A manifold solid boundary representation with planar faces.
 */
public class TLinIfcFacetedBrep extends ALinIfcManifoldSolidBrep {

  /**
   * Adds no state to the parent.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFacetedBrep(this);
  }
}
