/*
 * Abstract base holding an address's purpose, description, user-defined purpose and the persons
 * and organizations it belongs to. Each is a field with a plain getter and setter and no checks,
 * and concrete subclasses supply accept for visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcAddress extends ALinIfc implements ILinIfcObjectReferenceSelect {
  private ELinIfcAddressTypeEnum purpose;
  private TLinIfcText description;
  private TLinIfcLabel userDefinedPurpose;
  /**
   * Both sets start null until a setter runs. The setters keep the caller's set reference, so
   * later changes to that set show through the getter.
   */
  private Set<TLinIfcPerson> ofPerson;
  private Set<TLinIfcOrganization> ofOrganization;

  public ELinIfcAddressTypeEnum getPurpose() {
    return purpose;
  }

  public void setPurpose(ELinIfcAddressTypeEnum purpose) {
    this.purpose = purpose;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public TLinIfcLabel getUserDefinedPurpose() {
    return userDefinedPurpose;
  }

  public void setUserDefinedPurpose(TLinIfcLabel userDefinedPurpose) {
    this.userDefinedPurpose = userDefinedPurpose;
  }

  public Set<TLinIfcPerson> getOfPerson() {
    return ofPerson;
  }

  public void setOfPerson(Set<TLinIfcPerson> ofPerson) {
    this.ofPerson = ofPerson;
  }

  public Set<TLinIfcOrganization> getOfOrganization() {
    return ofOrganization;
  }

  public void setOfOrganization(Set<TLinIfcOrganization> ofOrganization) {
    this.ofOrganization = ofOrganization;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
