/*
 * Adds no fields to curve members; it only overrides visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralCurveMemberVarying extends TLinIfcStructuralCurveMember {

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveMemberVarying(this);
  }
}
