package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcStyleModel has no explicit attributes
 */
public abstract class ALinIfcStyleModel extends ALinIfcRepresentation {


  /**
   * Left abstract; concrete style models provide the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
