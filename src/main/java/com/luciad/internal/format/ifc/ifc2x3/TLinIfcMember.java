/*
 * Building element with no fields of its own; accept routes visitors to their member-specific
 * method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMember extends ALinIfcBuildingElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMember(this);
  }
}
