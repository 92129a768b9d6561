package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Resource object alternatives expose nothing but accept for a model visitor.
 */
public interface ILinIfcResourceObjectSelect {
  void accept(ILcdModelVisitor visitor);
}
