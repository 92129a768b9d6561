package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Product alternatives are reached only through accept with an ILcdModelVisitor.
 */
public interface ILinIfcProductSelect {
  void accept(ILcdModelVisitor visitor);
}
