package com.luciad.internal.format.ifc.ifc2x3;

/**
 * No fields of its own; it only overrides accept to reach its own visitor method.
 */
public class TLinIfcRelSchedulesCostItems extends TLinIfcRelAssignsToControl {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelSchedulesCostItems(this);
  }
}
