package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcRelationship is the supertype that provides a common means of tying multiple objects or types together.</p>
 */
public abstract class ALinIfcRelationship extends ALinIfcRoot {

  /**
   * Every relationship subtype must supply its own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
