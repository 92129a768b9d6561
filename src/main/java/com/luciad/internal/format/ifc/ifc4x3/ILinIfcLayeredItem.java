package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Layered item alternatives offer a single member: accepting an ILcdModelVisitor.
 */
public interface ILinIfcLayeredItem {
  void accept(ILcdModelVisitor visitor);
}
