package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

/**
 * Plain data holder for an organization: identification, name, description, ordered roles and
 * addresses, plus three sets of back-references to relationships and person-organization pairs. It
 * can stand wherever an actor, object reference or resource object select is required. Each setter
 * stores the passed reference without copying, and each getter returns that same reference or
 * null.
 */
public class TLinIfcOrganization extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Lists keep the given order and may repeat entries.
   */
  private List<TLinIfcActorRole> roles;
  private List<ALinIfcAddress> addresses;
  /**
   * Relationships that list this organization among their related organizations. No code here
   * keeps both sides in step, so whoever builds the model must update both.
   */
  private Set<TLinIfcOrganizationRelationship> isRelatedBy;
  /**
   * Relationships where this organization is the relating one, matching getRelatingOrganization on
   * the relationship.
   */
  private Set<TLinIfcOrganizationRelationship> relates;
  /**
   * Person-and-organization pairs that engage this organization; as a Set, each pair appears once.
   */
  private Set<TLinIfcPersonAndOrganization> engages;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification( TLinIfcIdentifier aIdentification ) {
    identification = aIdentification;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel aName ) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription( TLinIfcText aDescription ) {
    description = aDescription;
  }

  public List<TLinIfcActorRole> getRoles() {
    return roles;
  }

  public void setRoles( List<TLinIfcActorRole> aRoles ) {
    roles = aRoles;
  }

  public List<ALinIfcAddress> getAddresses() {
    return addresses;
  }

  public void setAddresses( List<ALinIfcAddress> aAddresses ) {
    addresses = aAddresses;
  }

  public Set<TLinIfcOrganizationRelationship> getIsRelatedBy() {
    return isRelatedBy;
  }

  public void setIsRelatedBy( Set<TLinIfcOrganizationRelationship> aIsRelatedBy ) {
    isRelatedBy = aIsRelatedBy;
  }

  public Set<TLinIfcOrganizationRelationship> getRelates() {
    return relates;
  }

  public void setRelates( Set<TLinIfcOrganizationRelationship> aRelates ) {
    relates = aRelates;
  }

  public Set<TLinIfcPersonAndOrganization> getEngages() {
    return engages;
  }

  public void setEngages( Set<TLinIfcPersonAndOrganization> aEngages ) {
    engages = aEngages;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOrganization( this );
  }
}
