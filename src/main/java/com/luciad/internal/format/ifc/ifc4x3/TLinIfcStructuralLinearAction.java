/*
 * Reuses every curve action field, overriding only which visitor callback runs.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralLinearAction extends TLinIfcStructuralCurveAction {

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLinearAction(this);
  }
}
