package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Segment index alternatives are reached only through accept with a visitor.
 */
public interface ILinIfcSegmentIndexSelect {
  void accept(ILcdModelVisitor visitor);
}
