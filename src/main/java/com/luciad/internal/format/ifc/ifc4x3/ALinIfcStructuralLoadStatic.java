package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcStructuralLoadStatic has no explicit attributes
 */
public abstract class ALinIfcStructuralLoadStatic extends ALinIfcStructuralLoadOrResult {


  /**
   * Stays abstract; only concrete static load types implement the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
