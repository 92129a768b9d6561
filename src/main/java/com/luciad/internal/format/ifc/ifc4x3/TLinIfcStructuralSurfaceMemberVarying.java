/*
 * A surface member that adds no fields and only routes accept to the varying-member visitor
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralSurfaceMemberVarying extends TLinIfcStructuralSurfaceMember {

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralSurfaceMemberVarying(this);
  }
}
