package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Object reference alternatives expose nothing but accept for a model visitor.
 */
public interface ILinIfcObjectReferenceSelect {
  void accept(ILcdModelVisitor visitor);
}
