package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadStatic is the abstract supertype of static loads.</p>
 */
public abstract class ALinIfcStructuralLoadStatic extends ALinIfcStructuralLoad {

  /**
   * Concrete static loads must supply their own dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
