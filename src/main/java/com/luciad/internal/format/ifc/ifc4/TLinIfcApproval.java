/*
 * Holds an approval record: identifier, name, description, time, status, level and qualifier
 * values, the requesting and giving actors, and five sets of relationship objects. Those sets link
 * the approval to external references, approved objects, approved resources and other approvals.
 * Each private field is read and written only through its own getter and setter, with no checks,
 * so every field is null until set. accept hands the object to the visitor's approval method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcApproval extends ALinIfc implements ILinIfcResourceObjectSelect {

  private TLinIfcIdentifier identifier;
  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcDateTime timeOfApproval;
  private TLinIfcLabel status;
  private TLinIfcLabel level;
  private TLinIfcText qualifier;
  /**
   * Both actor fields take any type implementing ILinIfcActorSelect, so a reader has to check the
   * runtime type before using either one.
   */
  private ILinIfcActorSelect requestingApproval;
  private ILinIfcActorSelect givingApproval;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  private Set<TLinIfcRelAssociatesApproval> approvedObjects;
  private Set<TLinIfcResourceApprovalRelationship> approvedResources;
  /**
   * isRelatedWith and relates share one element type. Which relationships go into each is decided
   * by whoever fills them, since nothing here tells them apart or keeps them in step with the
   * relationship objects' own approval fields.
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

  /**
   * Stores the caller's Set itself rather than a copy, so later changes to it show through the
   * getter; the same holds for every set-valued setter in this class.
   */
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

  /**
   * Passes only this object to the visitor; none of the relationship sets is walked from here.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcApproval(this);
  }
}
