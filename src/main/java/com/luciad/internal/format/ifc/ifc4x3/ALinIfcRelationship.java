package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcRelationship</code>
 */
public abstract class ALinIfcRelationship
    extends ALinIfcRoot {

  /**
   * Kept abstract so no relationship can be visited without a concrete subtype choosing its
   * visitor method.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
