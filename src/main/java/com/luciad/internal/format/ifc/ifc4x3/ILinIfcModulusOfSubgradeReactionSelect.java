package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Subgrade reaction modulus alternatives share one member: visitor acceptance.
 */
public interface ILinIfcModulusOfSubgradeReactionSelect {
  void accept(ILcdModelVisitor visitor);
}
