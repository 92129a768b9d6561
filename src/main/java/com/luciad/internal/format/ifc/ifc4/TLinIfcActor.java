/*
 * Actor record holding the selected actor and a set of TLinIfcRelAssignsToActor, both stored by
 * reference as given.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcActor extends ALinIfcObject {

  private ILinIfcActorSelect theActor;
  private Set<TLinIfcRelAssignsToActor> isActingUpon;

  public ILinIfcActorSelect getTheActor() {
    return theActor;
  }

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
  public void accept(ILcdModelVisitor visitor) {
    // Dispatches to visitIfcActor so visitors can handle actors specifically.
    visitor.visitIfcActor(this);
  }
}
