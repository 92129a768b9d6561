/*
 * Directed link between two approvals, with relatingApproval and relatedApproval as separate
 * fields plus a description and name. All four fields are nullable and set independently, and
 * accept routes to the visitor's approval-relationship callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcApprovalRelationship.
 * </p>
 */
public class TLinIfcApprovalRelationship extends ALinIfc {

  /**
   * No setter here compares relatedApproval with relatingApproval or touches the isRelatedWith or
   * relates sets of either TLinIfcApproval.
   */
  private TLinIfcApproval relatedApproval;
  private TLinIfcApproval relatingApproval;
  private TLinIfcText description;
  private TLinIfcLabel name;

  public TLinIfcApproval getRelatedApproval() {
    return relatedApproval;
  }

  public void setRelatedApproval(TLinIfcApproval relatedApproval) {
    this.relatedApproval = relatedApproval;
  }

  public TLinIfcApproval getRelatingApproval() {
    return relatingApproval;
  }

  public void setRelatingApproval(TLinIfcApproval relatingApproval) {
    this.relatingApproval = relatingApproval;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcApprovalRelationship(this);
  }
}
