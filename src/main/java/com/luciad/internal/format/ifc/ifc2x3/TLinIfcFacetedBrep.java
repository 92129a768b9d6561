/*
 * Adds nothing to the manifold solid brep base beyond dispatching visitors to visitIfcFacetedBrep.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFacetedBrep extends ALinIfcManifoldSolidBrep {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFacetedBrep(this);
  }
}
