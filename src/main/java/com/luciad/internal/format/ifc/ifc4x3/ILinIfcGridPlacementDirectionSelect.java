package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Grid placement direction alternatives share a single accept method for visitors.
 */
public interface ILinIfcGridPlacementDirectionSelect {
  void accept(ILcdModelVisitor visitor);
}
