/*
 * Holds the attributes of a person entity in plain mutable fields, one getter and setter pair
 * each, and hands itself to a visitor through accept. Every field is null until set, and each
 * setter stores the given object or collection reference as is, so a list passed in and later
 * changed by the caller changes what the getter returns. The engagedIn set holds
 * TLinIfcPersonAndOrganization entries whose thePerson can point back here, but neither class
 * updates the other side.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

/**
 * Class TLinIfcPerson declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPerson extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcLabel familyName;
  private TLinIfcLabel givenName;
  /**
   * Middle names, prefix titles and suffix titles are lists, so their order and any repeated
   * entries stay as given.
   */
  private List<TLinIfcLabel> middleNames;
  private List<TLinIfcLabel> prefixTitles;
  private List<TLinIfcLabel> suffixTitles;
  private List<TLinIfcActorRole> roles;
  private List<ALinIfcAddress> addresses;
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

  /**
   * Calls the visitor's person-specific method with this object, so a visitor that reaches it
   * through a base-type reference still receives this concrete type.
   */
  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPerson(this);
  }

}
