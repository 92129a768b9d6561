package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Process alternatives share one operation: accepting an ILcdModelVisitor.
 */
public interface ILinIfcProcessSelect {
  void accept(ILcdModelVisitor visitor);
}
