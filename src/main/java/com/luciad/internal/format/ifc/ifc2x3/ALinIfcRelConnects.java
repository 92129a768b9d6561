package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>The connectivity relationship defines whether an object is connected with another one.</p>
 */
public abstract class ALinIfcRelConnects extends ALinIfcRelationship {

  /**
   * Redeclared so concrete connection relationships must implement dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
