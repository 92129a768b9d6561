/*
 * Ties one actor select value to one approval, with an actor role, as three independent nullable
 * references; accept dispatches to the visitor's approval-actor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcApprovalActorRelationship.
 * </p>
 */
public class TLinIfcApprovalActorRelationship extends ALinIfc {

  private ILinIfcActorSelect actor;
  /**
   * Setting this does not add the relationship to that approval's actors set; the two sides are
   * set separately.
   */
  private TLinIfcApproval approval;
  private TLinIfcActorRole role;

  public ILinIfcActorSelect getActor() {
    return actor;
  }

  public void setActor(ILinIfcActorSelect actor) {
    this.actor = actor;
  }

  public TLinIfcApproval getApproval() {
    return approval;
  }

  public void setApproval(TLinIfcApproval approval) {
    this.approval = approval;
  }

  public TLinIfcActorRole getRole() {
    return role;
  }

  public void setRole(TLinIfcActorRole role) {
    this.role = role;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcApprovalActorRelationship(this);
  }
}
