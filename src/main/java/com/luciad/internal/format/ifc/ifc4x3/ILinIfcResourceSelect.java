package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Resource alternatives are handled solely by passing a visitor to accept.
 */
public interface ILinIfcResourceSelect {
  void accept(ILcdModelVisitor visitor);
}
