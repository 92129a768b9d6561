package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Product representation alternatives expose only visitor acceptance to their callers.
 */
public interface ILinIfcProductRepresentationSelect {
  void accept(ILcdModelVisitor visitor);
}
