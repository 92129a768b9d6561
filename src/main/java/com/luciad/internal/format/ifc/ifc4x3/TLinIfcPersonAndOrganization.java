/*
 * Pairs one person with one organization and a list of actor roles as a mutable data node that can
 * stand in for any of its three select interfaces. Each setter stores the given reference as is,
 * and accept hands the node to the visitor's person-and-organization method, so callers reach it
 * without casting.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPersonAndOrganization extends ALinIfc implements ILinIfcActorSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {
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

  /**
   * The caller's list is kept, not copied, so later edits to that list show through getRoles.
   */
  public void setRoles(List<TLinIfcActorRole> roles) {
    this.roles = roles;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPersonAndOrganization(this);
  }
}
