package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * The IfcActor defines an actor, for instance an employee or a company (i.e. IfcPerson or IfcOrganization).
 * <p/>
 * Specification of an IfcActor identifies a role a person, a person within an organization, or an organization, may
 * perform. The actual actors described by the IfcActor are described using the IfcPerson and IfcOrganization entities.
 */
public class TLinIfcActor extends ALinIfcObject {
  private ILinIfcActorSelect theActor;
  /**
   * Inverse relation: the set of assignments that refer to this actor. It is stored by reference
   * and not copied, and is null until set.
   */
  private Set<TLinIfcRelAssignsToActor> isActingUpon;  // Inverse

  /**
   * Returns the Actor that has been assigned a role in the activity.
   */
  public ILinIfcActorSelect getTheActor() {
    return theActor;
  }

  /**
   * Sets the Actor that has been assigned a role in the activity.
   */
  public void setTheActor(ILinIfcActorSelect aTheActor) {
    theActor = aTheActor;
  }


  public Set<TLinIfcRelAssignsToActor> getIsActingUpon() {
    return isActingUpon;
  }

  public void setIsActingUpon(Set<TLinIfcRelAssignsToActor> aIsActingUpon) {
    isActingUpon = aIsActingUpon;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    // Routes visitors to the actor-specific method rather than the generic object method.
    aModelVisitor.visitIfcActor(this);
  }
}
