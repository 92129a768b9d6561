package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Select type to define supported curve types.
 */
public interface ILinIfcCurveOrEdgeCurve {
  /**
   * Implementers dispatch to the visitor method matching their concrete type.
   */
  void accept(ILcdModelVisitor visitor);
}
