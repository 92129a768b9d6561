package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Geometric-set alternatives are handled only by passing a visitor to accept.
 */
public interface ILinIfcGeometricSetSelect {
  void accept(ILcdModelVisitor visitor);
}
