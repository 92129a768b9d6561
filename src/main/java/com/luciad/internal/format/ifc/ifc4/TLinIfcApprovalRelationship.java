/*
 * Links one relating approval to a set of related approvals, and lets a visitor handle the link
 * through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcApprovalRelationship extends ALinIfcResourceLevelRelationship {

  private TLinIfcApproval relatingApproval;
  /**
   * Setting these fields does not update the approvals' own relates or isRelatedWith sets, so both
   * sides have to be filled separately.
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
