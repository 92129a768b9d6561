/*
 * Links one person and one organization, with their own list of roles, as a mutable entity that a
 * visitor reaches through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Class TLinIfcPersonAndOrganization declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPersonAndOrganization extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  /**
   * Setting thePerson does not add this object to that person's engagedIn set; the two links are
   * set separately.
   */
  private TLinIfcPerson thePerson;
  private TLinIfcOrganization theOrganization;
  /**
   * These roles belong to this link, apart from any roles list held on the person itself.
   */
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
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPersonAndOrganization(this);
  }

}
