package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Material alternatives share a single contract: accepting an ILcdModelVisitor.
 */
public interface ILinIfcMaterialSelect {
  void accept(ILcdModelVisitor visitor);
}
