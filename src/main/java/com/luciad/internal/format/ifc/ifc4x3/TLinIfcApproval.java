/*
 * Holds one approval record. It has descriptive labels and texts, an approval time, the two actors
 * involved, and four sets of relationship objects linking it to external references, approved
 * objects, approved resources and other approvals. Every accessor just returns or replaces a field
 * reference, so sets passed to setters are shared, not copied, and all fields stay null until set.
 * Keeping the approval-relationship sets consistent with the relating and related sides of each
 * relationship object is up to whoever fills them.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcApproval extends ALinIfc implements ILinIfcResourceObjectSelect {

  public TLinIfcApproval(){
    }


  private TLinIfcIdentifier identifier;
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * The approval time is a date-time object, while status and level are free labels with no fixed
   * set of values defined here.
   */
  private TLinIfcDateTime timeOfApproval;
  private TLinIfcLabel status;
  private TLinIfcLabel level;
  private TLinIfcText qualifier;
  /**
   * Both actor fields use the same select interface, so any actor kind may fill either, and one
   * object may fill both.
   */
  private ILinIfcActorSelect requestingApproval;
  private ILinIfcActorSelect givingApproval;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  private Set<TLinIfcRelAssociatesApproval> approvedObjects;
  private Set<TLinIfcResourceApprovalRelationship> approvedResources;
  /**
   * Both sets hold approval relationships, and nothing in this class checks which side of each
   * relationship this approval occupies.
   */
  private Set<TLinIfcApprovalRelationship> isRelatedWith;
  private Set<TLinIfcApprovalRelationship> relates;

  public TLinIfcIdentifier getIdentifier() {
    return identifier;
  }

  public void setIdentifier(TLinIfcIdentifier identifier) {
    this.identifier = identifier;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public TLinIfcDateTime getTimeOfApproval() {
    return timeOfApproval;
  }

  public void setTimeOfApproval(TLinIfcDateTime timeOfApproval) {
    this.timeOfApproval = timeOfApproval;
  }

  public TLinIfcLabel getStatus() {
    return status;
  }

  public void setStatus(TLinIfcLabel status) {
    this.status = status;
  }

  public TLinIfcLabel getLevel() {
    return level;
  }

  public void setLevel(TLinIfcLabel level) {
    this.level = level;
  }

  public TLinIfcText getQualifier() {
    return qualifier;
  }

  public void setQualifier(TLinIfcText qualifier) {
    this.qualifier = qualifier;
  }

  public ILinIfcActorSelect getRequestingApproval() {
    return requestingApproval;
  }

  public void setRequestingApproval(ILinIfcActorSelect requestingApproval) {
    this.requestingApproval = requestingApproval;
  }

  public ILinIfcActorSelect getGivingApproval() {
    return givingApproval;
  }

  public void setGivingApproval(ILinIfcActorSelect givingApproval) {
    this.givingApproval = givingApproval;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> hasExternalReferences) {
    this.hasExternalReferences = hasExternalReferences;
  }

  public Set<TLinIfcRelAssociatesApproval> getApprovedObjects() {
    return approvedObjects;
  }

  public void setApprovedObjects(Set<TLinIfcRelAssociatesApproval> approvedObjects) {
    this.approvedObjects = approvedObjects;
  }

  public Set<TLinIfcResourceApprovalRelationship> getApprovedResources() {
    return approvedResources;
  }

  public void setApprovedResources(Set<TLinIfcResourceApprovalRelationship> approvedResources) {
    this.approvedResources = approvedResources;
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

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Dispatches only this object to visitIfcApproval; the relationship sets are not walked here.
    visitor.visitIfcApproval(this);
  }
}
