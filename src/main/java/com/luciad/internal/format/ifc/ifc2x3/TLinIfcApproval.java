/*
 * Approval record holding descriptive labels and texts, a date-time select value, an identifier,
 * and three sets of relationship objects that connect it to actors and to other approvals. Each
 * field is a nullable reference with a plain getter and setter and no cross-field checks; accept
 * passes the object to the visitor's approval callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>
 * Corresponds to the IFC entity IfcApproval.
 * </p>
 */
public class TLinIfcApproval extends ALinIfc {

  private TLinIfcText description;
  /**
   * Typed as the select interface, so any implementing date or date-time representation can be
   * stored here.
   */
  private ILinIfcDateTimeSelect approvalDateTime;
  private TLinIfcLabel approvalStatus;
  private TLinIfcLabel approvalLevel;
  private TLinIfcText approvalQualifier;
  private TLinIfcLabel name;
  private TLinIfcIdentifier identifier;
  /**
   * Each TLinIfcApprovalActorRelationship also holds its own approval reference; setting this set
   * does not update those references, so the caller keeps both sides consistent.
   */
  private Set<TLinIfcApprovalActorRelationship> actors;
  /**
   * isRelatedWith and relates both hold TLinIfcApprovalRelationship objects, whose relatedApproval
   * and relatingApproval fields are set separately; this class does not fill either set from them.
   */
  private Set<TLinIfcApprovalRelationship> isRelatedWith;
  private Set<TLinIfcApprovalRelationship> relates;

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public ILinIfcDateTimeSelect getApprovalDateTime() {
    return approvalDateTime;
  }

  public void setApprovalDateTime(ILinIfcDateTimeSelect approvalDateTime) {
    this.approvalDateTime = approvalDateTime;
  }

  public TLinIfcLabel getApprovalStatus() {
    return approvalStatus;
  }

  public void setApprovalStatus(TLinIfcLabel approvalStatus) {
    this.approvalStatus = approvalStatus;
  }

  public TLinIfcLabel getApprovalLevel() {
    return approvalLevel;
  }

  public void setApprovalLevel(TLinIfcLabel approvalLevel) {
    this.approvalLevel = approvalLevel;
  }

  public TLinIfcText getApprovalQualifier() {
    return approvalQualifier;
  }

  public void setApprovalQualifier(TLinIfcText approvalQualifier) {
    this.approvalQualifier = approvalQualifier;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcIdentifier getIdentifier() {
    return identifier;
  }

  public void setIdentifier(TLinIfcIdentifier identifier) {
    this.identifier = identifier;
  }

  public Set<TLinIfcApprovalActorRelationship> getActors() {
    return actors;
  }

  public void setActors(Set<TLinIfcApprovalActorRelationship> actors) {
    this.actors = actors;
  }

  public Set<TLinIfcApprovalRelationship> getIsRelatedWith() {
    return isRelatedWith;
  }

  public void setIsRelatedWith(Set<TLinIfcApprovalRelationship> isRelatedWith) {
    this.isRelatedWith = isRelatedWith;
  }

  public Set<TLinIfcApprovalRelationship> getRelates() {
    return relates;
  }

  public void setRelates(Set<TLinIfcApprovalRelationship> relates) {
    this.relates = relates;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcApproval(this);
  }
}
