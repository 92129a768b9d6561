/*
 * Mutable record of a person: an identifier, family and given names, ordered lists of middle
 * names, prefix titles, suffix titles, roles and addresses, and a set of person-and-organization
 * links. Like the organization record, it implements the actor, object-reference and
 * resource-object select interfaces, so one instance can fill any of those slots. Each field
 * starts null, and each setter keeps the caller's object or collection without copying it. accept
 * passes the instance to the visitor's person method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

public class TLinIfcPerson extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcLabel familyName;
  private TLinIfcLabel givenName;
  /**
   * Lists keep their order and allow repeats. A null list and an empty list stay distinct, because
   * nothing here turns one into the other.
   */
  private List<TLinIfcLabel> middleNames;
  private List<TLinIfcLabel> prefixTitles;
  private List<TLinIfcLabel> suffixTitles;
  private List<TLinIfcActorRole> roles;
  private List<ALinIfcAddress> addresses;
  /**
   * engagedIn is not linked to any organization's engages set, so both sides must be kept in step
   * when either one changes.
   */
  private Set<TLinIfcPersonAndOrganization> engagedIn;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier identification) {
    this.identification = identification;
  }

  public TLinIfcLabel getFamilyName() {
    return familyName;
  }

  public void setFamilyName(TLinIfcLabel familyName) {
    this.familyName = familyName;
  }

  public TLinIfcLabel getGivenName() {
    return givenName;
  }

  public void setGivenName(TLinIfcLabel givenName) {
    this.givenName = givenName;
  }

  public List<TLinIfcLabel> getMiddleNames() {
    return middleNames;
  }

  public void setMiddleNames(List<TLinIfcLabel> middleNames) {
    this.middleNames = middleNames;
  }

  public List<TLinIfcLabel> getPrefixTitles() {
    return prefixTitles;
  }

  public void setPrefixTitles(List<TLinIfcLabel> prefixTitles) {
    this.prefixTitles = prefixTitles;
  }

  public List<TLinIfcLabel> getSuffixTitles() {
    return suffixTitles;
  }

  public void setSuffixTitles(List<TLinIfcLabel> suffixTitles) {
    this.suffixTitles = suffixTitles;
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

  public Set<TLinIfcPersonAndOrganization> getEngagedIn() {
    return engagedIn;
  }

  public void setEngagedIn(Set<TLinIfcPersonAndOrganization> engagedIn) {
    this.engagedIn = engagedIn;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPerson(this);
  }
}
