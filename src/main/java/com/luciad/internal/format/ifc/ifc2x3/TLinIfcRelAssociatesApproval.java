/*
 * Adds a single approval to the inherited related-object set and reports itself through
 * visitIfcRelAssociatesApproval rather than the parent's visitIfcRelAssociates.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesApproval extends TLinIfcRelAssociates {

  private TLinIfcApproval fRelatingApproval;

  public TLinIfcApproval getRelatingApproval() {
    return fRelatingApproval;
  }

  public void setRelatingApproval(TLinIfcApproval aRelatingApproval) {
    fRelatingApproval = aRelatingApproval;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesApproval(this);
  }
}
