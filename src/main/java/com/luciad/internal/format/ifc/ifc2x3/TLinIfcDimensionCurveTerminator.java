/*
 * Adds a role value to a terminator symbol, kept as a plain get/set pair, and dispatches visitors
 * to the terminator's own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDimensionCurveTerminator
 */

public class TLinIfcDimensionCurveTerminator extends TLinIfcTerminatorSymbol {

  /**
   * (Enum) Role
   */
  private ELinIfcDimensionExtentUsage role;

  public ELinIfcDimensionExtentUsage getRole() {
    return this.role;
  }

  /**
   * Null is accepted and leaves the role unset.
   */
  public void setRole(ELinIfcDimensionExtentUsage aRole) {
    this.role = aRole;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDimensionCurveTerminator(this);
  }

}
