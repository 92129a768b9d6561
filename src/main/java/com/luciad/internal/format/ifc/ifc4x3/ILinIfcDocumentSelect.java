package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Document alternatives expose one operation: accepting an ILcdModelVisitor.
 */
public interface ILinIfcDocumentSelect {
  void accept(ILcdModelVisitor visitor);
}
