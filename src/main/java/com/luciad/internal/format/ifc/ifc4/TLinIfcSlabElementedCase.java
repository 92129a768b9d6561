package com.luciad.internal.format.ifc.ifc4;

/**
 * The element structure subtype specifies the main use case of a slab to resist in-plane loads. They might be
 * connected to grid (and in that sense no standard case), but need no element assemblies.
 */
public class TLinIfcSlabElementedCase extends TLinIfcSlab {

  /**
   * Without this override, the inherited method would call visitIfcSlab instead.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSlabElementedCase(this);
  }
}
