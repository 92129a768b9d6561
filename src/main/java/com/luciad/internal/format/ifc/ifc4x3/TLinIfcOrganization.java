/*
 * Mutable record of an organization: an identifier, a name, a description, ordered role and
 * address lists, and three sets of links to relationship and person-and-organization objects.
 * Because it implements three select interfaces, the same instance can be used wherever any of
 * those types is expected. Every field starts null, and each setter stores the given object or
 * collection reference without copying it. accept hands the instance to the visitor's organization
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

public class TLinIfcOrganization extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcLabel name;
  private TLinIfcText description;
  private List<TLinIfcActorRole> roles;
  private List<ALinIfcAddress> addresses;
  /**
   * isRelatedBy and relates both hold relationship objects. This class keeps them as separate sets
   * and never syncs either one with the relationship's own fields.
   */
  private Set<TLinIfcOrganizationRelationship> isRelatedBy;
  private Set<TLinIfcOrganizationRelationship> relates;
  private Set<TLinIfcPersonAndOrganization> engages;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier identification) {
    this.identification = identification;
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
