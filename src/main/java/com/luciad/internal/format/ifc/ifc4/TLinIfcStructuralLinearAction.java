package com.luciad.internal.format.ifc.ifc4;

/**
 * A linear action describes the actual external load(s) acting on a member or series of members.
 */
public class TLinIfcStructuralLinearAction extends TLinIfcStructuralCurveAction {

  /**
   * Only the visit target differs from the parent curve action.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLinearAction(this);
  }
}
