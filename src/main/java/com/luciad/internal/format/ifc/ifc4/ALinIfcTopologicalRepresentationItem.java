package com.luciad.internal.format.ifc.ifc4;

/**
 * Abstract topology base adding no fields, only the visitor contract.
 */
public abstract class ALinIfcTopologicalRepresentationItem extends ALinIfcRepresentationItem {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
