/*
 * Describes a person with an identifier, names, titles, roles, addresses and the
 * person-and-organization pairings it takes part in, and routes visitors to visitIfcPerson.
 * Collections are stored and returned by reference without copying. All fields start null rather
 * than empty, so readers must check for null before iterating.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

public class TLinIfcPerson extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect {

  private TLinIfcIdentifier id;
  private TLinIfcLabel familyName;
  private TLinIfcLabel givenName;
  /**
   * These lists keep the caller's order and any duplicates.
   */
  private List<TLinIfcLabel> middleNames;
  private List<TLinIfcLabel> prefixTitles;
  private List<TLinIfcLabel> suffixTitles;
  private List<TLinIfcActorRole> roles;
  private List<ALinIfcAddress> addresses;
  /**
   * A Set, so entries equal under TLinIfcPersonAndOrganization's equals collapse to one.
   * setThePerson on those objects does not update this set, and this setter does not update them
   * either, so the caller must keep both sides in step.
   */
  private Set<TLinIfcPersonAndOrganization> engagedIn;

  public TLinIfcIdentifier getId() {
    return id;
  }

  public void setId(TLinIfcIdentifier id) {
    this.id = id;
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPerson(this);
  }
}
