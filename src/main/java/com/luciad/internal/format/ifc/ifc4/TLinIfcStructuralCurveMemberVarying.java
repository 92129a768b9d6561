package com.luciad.internal.format.ifc.ifc4;

/**
 * Aggregates together a number of curve structural members of the same <code>PredefinedType</code>.
 */
public class TLinIfcStructuralCurveMemberVarying extends TLinIfcStructuralCurveMember {

  /**
   * Without this override visitors would treat it as a plain curve member.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveMemberVarying(this);
  }
}
