package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcRelConnects</code>
 */
public abstract class ALinIfcRelConnects
    extends ALinIfcRelationship {

  /**
   * Kept abstract so each concrete connection relationship dispatches to its own visitor method.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
