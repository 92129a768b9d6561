/*
 * Pairs a person with an organization plus a role list and routes visitors to
 * visitIfcPersonAndOrganization. It implements the actor and object-reference select interfaces,
 * so it can stand wherever those are expected.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcPersonAndOrganization extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect {

  /**
   * Setting this does not add the pairing to the person's engagedIn set.
   */
  private TLinIfcPerson thePerson;
  private TLinIfcOrganization theOrganization;
  private List<TLinIfcActorRole> roles;

  public TLinIfcPerson getThePerson() {
    return thePerson;
  }

  public void setThePerson(TLinIfcPerson thePerson) {
    this.thePerson = thePerson;
  }

  public TLinIfcOrganization getTheOrganization() {
    return theOrganization;
  }

  public void setTheOrganization(TLinIfcOrganization theOrganization) {
    this.theOrganization = theOrganization;
  }

  public List<TLinIfcActorRole> getRoles() {
    return roles;
  }

  public void setRoles(List<TLinIfcActorRole> roles) {
    this.roles = roles;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPersonAndOrganization(this);
  }
}
