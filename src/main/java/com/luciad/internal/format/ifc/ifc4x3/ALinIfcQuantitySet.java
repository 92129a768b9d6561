package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcQuantitySet</code>
 */
public abstract class ALinIfcQuantitySet
    extends ALinIfcPropertySetDefinition {

  /**
   * Kept abstract so each concrete quantity set subtype routes itself to its own visitor method.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
