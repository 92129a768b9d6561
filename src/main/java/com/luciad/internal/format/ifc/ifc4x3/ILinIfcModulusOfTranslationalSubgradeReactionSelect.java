package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Translational subgrade reaction alternatives are reached solely through accept with a visitor.
 */
public interface ILinIfcModulusOfTranslationalSubgradeReactionSelect {
  void accept(ILcdModelVisitor visitor);
}
