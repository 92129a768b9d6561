package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTessellatedItem has no explicit attributes
 */
public abstract class ALinIfcTessellatedItem extends ALinIfcGeometricRepresentationItem {

  /**
   * Abstract so each tessellated subtype dispatches to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
