package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Hatch line distance alternatives expose nothing but accept for an ILcdModelVisitor.
 */
public interface ILinIfcHatchLineDistanceSelect {
  void accept(ILcdModelVisitor visitor);
}
