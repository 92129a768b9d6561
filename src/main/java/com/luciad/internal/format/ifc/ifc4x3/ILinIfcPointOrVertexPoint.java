package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Point-or-vertex-point alternatives are handled only by passing a visitor to accept.
 */
public interface ILinIfcPointOrVertexPoint {
  void accept(ILcdModelVisitor visitor);
}
