package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcSimpleProperty</code>
 */
public abstract class ALinIfcSimpleProperty
    extends ALinIfcProperty {

  /**
   * Kept abstract so each concrete simple property dispatches to its own visitor method.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
