/*
 * Organization record with an identifier, a label name, a text description, lists of roles and
 * addresses, and three sets that link it to relationship and person-and-organization entries. It
 * implements both the actor and the object reference select interfaces, so it can fill slots typed
 * by either one. Collections are stored and returned by reference and are null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

public class TLinIfcOrganization extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect {

  private TLinIfcIdentifier id;
  private TLinIfcLabel name;
  private TLinIfcText description;
  private List<TLinIfcActorRole> roles;
  private List<ALinIfcAddress> addresses;
  /**
   * Both isRelatedBy and relates hold TLinIfcOrganizationRelationship entries, so the direction is
   * carried only by which field an entry sits in. In that class, relatingOrganization is one
   * organization and relatedOrganizations is a set. Nothing here keeps these fields in step with
   * the relationship objects.
   */
  private Set<TLinIfcOrganizationRelationship> isRelatedBy;
  private Set<TLinIfcOrganizationRelationship> relates;
  private Set<TLinIfcPersonAndOrganization> engages;

  public TLinIfcIdentifier getId() {
    return id;
  }

  public void setId(TLinIfcIdentifier id) {
    this.id = id;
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

  public List<TLinIfcActorRole> getRoles() {
    return roles;
  }

  public void setRoles(List<TLinIfcActorRole> roles) {
    this.roles = roles;
  }

  public List<ALinIfcAddress> getAddresses() {
    return addresses;
  }

  public void setAddresses(List<ALinIfcAddress> addresses) {
    this.addresses = addresses;
  }

  public Set<TLinIfcOrganizationRelationship> getIsRelatedBy() {
    return isRelatedBy;
  }

  public void setIsRelatedBy(Set<TLinIfcOrganizationRelationship> isRelatedBy) {
    this.isRelatedBy = isRelatedBy;
  }

  public Set<TLinIfcOrganizationRelationship> getRelates() {
    return relates;
  }

  public void setRelates(Set<TLinIfcOrganizationRelationship> relates) {
    this.relates = relates;
  }

  public Set<TLinIfcPersonAndOrganization> getEngages() {
    return engages;
  }

  public void setEngages(Set<TLinIfcPersonAndOrganization> engages) {
    this.engages = engages;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOrganization(this);
  }
}
