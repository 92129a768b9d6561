package com.luciad.internal.format.ifc.ifc4;

/**
 * The standard case specifies the main use case of a slab to resist in-plane loads. They might be connected to grid (and in that
 * sense no standard case), but need no element assemblies.
 */
public class TLinIfcSlabStandardCase extends TLinIfcSlab {

  /**
   * Without this override, visitors would receive this object as a plain slab.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSlabStandardCase(this);
  }
}
