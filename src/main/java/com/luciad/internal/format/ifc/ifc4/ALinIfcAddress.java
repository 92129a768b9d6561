/*
 * Abstract base for address records, holding a purpose enum, a user-defined purpose label and a
 * description, plus sets of the persons and organizations linked to it. It implements the
 * object-reference select interface, so an address can be stored wherever that type is expected.
 * Concrete subclasses implement accept for visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcAddress extends ALinIfc implements ILinIfcObjectReferenceSelect {

  private ELinIfcAddressTypeEnum purpose;
  private TLinIfcText description;
  private TLinIfcLabel userDefinedPurpose;

  // inverse
  private Set<TLinIfcPerson> ofPerson;
  private Set<TLinIfcOrganization> ofOrganization;

  public ELinIfcAddressTypeEnum getPurpose() {
    return purpose;
  }

  public void setPurpose( ELinIfcAddressTypeEnum purpose ) {
    this.purpose = purpose;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription( TLinIfcText description ) {
    this.description = description;
  }

  public TLinIfcLabel getUserDefinedPurpose() {
    return userDefinedPurpose;
  }

  public void setUserDefinedPurpose( TLinIfcLabel userDefinedPurpose ) {
    this.userDefinedPurpose = userDefinedPurpose;
  }

  public Set<TLinIfcPerson> getOfPerson() {
    return ofPerson;
  }

  /**
   * Keeps the caller's set itself, so later changes to that set show through getOfPerson; both
   * sets stay null until their setter is called.
   */
  public void setOfPerson( Set<TLinIfcPerson> ofPerson ) {
    this.ofPerson = ofPerson;
  }

  public Set<TLinIfcOrganization> getOfOrganization() {
    return ofOrganization;
  }

  public void setOfOrganization( Set<TLinIfcOrganization> ofOrganization ) {
    this.ofOrganization = ofOrganization;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
