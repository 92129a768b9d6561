package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the select type IfcCoordinateReferenceSystemSelect.
 */
public interface ILinIfcCoordinateReferenceSystemSelect {
  /**
   * Implementers dispatch to the visitor method matching their concrete type.
   */
  void accept(ILcdModelVisitor visitor);
}
