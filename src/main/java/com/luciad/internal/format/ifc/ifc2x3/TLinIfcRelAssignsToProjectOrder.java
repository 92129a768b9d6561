/*
 * Adds nothing to the control assignment except its own visitor method,
 * visitIfcRelAssignsToProjectOrder.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsToProjectOrder extends TLinIfcRelAssignsToControl {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsToProjectOrder(this);
  }
}
