package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcRelDefines</code>
 */
public abstract class ALinIfcRelDefines
    extends ALinIfcRelationship {

  /**
   * Kept abstract so each concrete definition relationship dispatches to its own visitor method.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
