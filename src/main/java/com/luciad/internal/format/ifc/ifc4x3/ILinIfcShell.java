package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Shell alternatives expose a single operation: accepting an ILcdModelVisitor.
 */
public interface ILinIfcShell {
  void accept(ILcdModelVisitor visitor);
}
