package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>An IfcStyleModel is a representation that holds style information.</p>
 */
public abstract class ALinIfcStyleModel extends TLinIfcRepresentation {

  /**
   * Concrete style models must each supply their own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
