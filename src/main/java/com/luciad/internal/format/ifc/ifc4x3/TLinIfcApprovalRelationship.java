/*
 * Links one relating approval to a set of related approvals and dispatches to
 * visitIfcApprovalRelationship.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcApprovalRelationship extends ALinIfcResourceLevelRelationship {

  public TLinIfcApprovalRelationship(){
    }


  private TLinIfcApproval relatingApproval;
  /**
   * Set semantics drop duplicates by equals, and nothing stops relatingApproval from also
   * appearing in this set.
   */
  private Set<TLinIfcApproval> relatedApprovals;

  public TLinIfcApproval getRelatingApproval() {
    return relatingApproval;
  }

  public void setRelatingApproval(TLinIfcApproval relatingApproval) {
    this.relatingApproval = relatingApproval;
  }

  public Set<TLinIfcApproval> getRelatedApprovals() {
    return relatedApprovals;
  }

  public void setRelatedApprovals(Set<TLinIfcApproval> relatedApprovals) {
    this.relatedApprovals = relatedApprovals;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcApprovalRelationship(this);
  }
}
