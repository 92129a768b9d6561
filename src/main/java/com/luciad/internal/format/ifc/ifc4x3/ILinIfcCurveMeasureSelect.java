package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the select type IfcCurveMeasureSelect.
 */
public interface ILinIfcCurveMeasureSelect {
  /**
   * Implementers dispatch to the visitor method matching their concrete type.
   */
  void accept(ILcdModelVisitor visitor);
}
