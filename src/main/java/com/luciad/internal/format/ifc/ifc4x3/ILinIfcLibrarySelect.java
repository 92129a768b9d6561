package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Library alternatives are handled by callers solely through visitor acceptance.
 */
public interface ILinIfcLibrarySelect {
  void accept(ILcdModelVisitor visitor);
}
