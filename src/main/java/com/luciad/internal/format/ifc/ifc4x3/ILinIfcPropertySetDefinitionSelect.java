package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Property set definition alternatives share a single accept method for visitors.
 */
public interface ILinIfcPropertySetDefinitionSelect {
  void accept(ILcdModelVisitor visitor);
}
