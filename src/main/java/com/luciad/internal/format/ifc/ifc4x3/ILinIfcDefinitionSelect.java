package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the select type IfcDefinitionSelect.
 */
public interface ILinIfcDefinitionSelect {
  /**
   * Implementers dispatch to the visitor method matching their concrete type.
   */
  void accept(ILcdModelVisitor visitor);
}
