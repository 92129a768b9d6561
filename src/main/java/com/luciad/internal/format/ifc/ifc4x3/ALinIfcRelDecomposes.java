package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcRelDecomposes</code>
 */
public abstract class ALinIfcRelDecomposes
    extends ALinIfcRelationship {

  /**
   * Kept abstract so each concrete decomposition relationship dispatches to its own visitor
   * method.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
