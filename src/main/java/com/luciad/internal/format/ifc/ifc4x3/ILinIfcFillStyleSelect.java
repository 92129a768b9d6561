package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Parent of ILinIfcColour; fill style alternatives expose only visitor acceptance.
 */
public interface ILinIfcFillStyleSelect {
  void accept(ILcdModelVisitor visitor);
}
