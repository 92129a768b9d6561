/*
 * Associates a set of properties with one approval, held as a Set reference and an approval
 * reference, and dispatches visitors to their approval-property callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>
 * Corresponds to the IFC entity IfcApprovalPropertyRelationship.
 * </p>
 */
public class TLinIfcApprovalPropertyRelationship extends ALinIfc {

  /**
   * The caller's Set is kept without copying, so adding to it afterwards changes what
   * getApprovedProperties returns.
   */
  private Set<ALinIfcProperty> approvedProperties;
  private TLinIfcApproval approval;

  public Set<ALinIfcProperty> getApprovedProperties() {
    return approvedProperties;
  }

  public void setApprovedProperties(Set<ALinIfcProperty> approvedProperties) {
    this.approvedProperties = approvedProperties;
  }

  public TLinIfcApproval getApproval() {
    return approval;
  }

  public void setApproval(TLinIfcApproval approval) {
    this.approval = approval;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcApprovalPropertyRelationship(this);
  }
}
