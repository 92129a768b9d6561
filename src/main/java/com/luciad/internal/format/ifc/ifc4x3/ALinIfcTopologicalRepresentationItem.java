package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTopologicalRepresentationItem has no explicit attributes
 */
public abstract class ALinIfcTopologicalRepresentationItem extends ALinIfcRepresentationItem {
  /**
   * Abstract so each topological item type dispatches to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
