/*
 * Holds one optional link to a group-assignment relationship and dispatches itself to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcGroup extends ALinIfcObject {

  private TLinIfcRelAssignsToGroup isGroupedBy;

  public TLinIfcRelAssignsToGroup getIsGroupedBy() {
    return isGroupedBy;
  }

  public void setIsGroupedBy(TLinIfcRelAssignsToGroup aIsGroupedBy) {
    isGroupedBy = aIsGroupedBy;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // TLinIfcInventory overrides this, so inventories reach their own visitor method instead of
    // this one.
    aVisitor.visitIfcGroup(this);
  }
}
