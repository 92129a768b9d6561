/*
 * Manifold solid brep with no extra fields; it only adds visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAdvancedBrep extends ALinIfcManifoldSolidBrep {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAdvancedBrep(this);
  }
}
