package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Utility interface for the IfcMaterialSelect type.
 */
public interface ILinIfcMaterialSelect {

  /**
   * Double dispatch entry point: the implementation calls the visitor method for its own concrete
   * type.
   */
  public void accept(ILcdModelVisitor visitor);
}
