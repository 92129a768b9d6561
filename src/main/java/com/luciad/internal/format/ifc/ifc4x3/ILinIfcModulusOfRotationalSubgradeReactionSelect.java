package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Rotational subgrade reaction alternatives expose only accept for an ILcdModelVisitor.
 */
public interface ILinIfcModulusOfRotationalSubgradeReactionSelect {
  void accept(ILcdModelVisitor visitor);
}
