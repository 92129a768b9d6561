package com.luciad.internal.format.ifc.ifc4;

/**
 * A subclass of {@code TLinIfcSurfaceCurve}.
 */
public class TLinIfcSeamCurve extends TLinIfcSurfaceCurve {

  /**
   * Overridden so visitors can tell a seam curve from the surface curve it extends.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSeamCurve(this);
  }
}
