/*
 * Pairs an actor with an acting role on top of the inherited assignment data. The two fields are
 * set independently, so an actor may be stored with no role, or a role with no actor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsToActor extends ALinIfcRelAssigns {

  private TLinIfcActor fRelatingActor;
  private TLinIfcActorRole fActingRole;

  public TLinIfcActor getRelatingActor() {
    return fRelatingActor;
  }

  public void setRelatingActor(TLinIfcActor aRelatingActor) {
    fRelatingActor = aRelatingActor;
  }

  public TLinIfcActorRole getActingRole() {
    return fActingRole;
  }

  public void setActingRole(TLinIfcActorRole aActingRole) {
    fActingRole = aActingRole;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsToActor(this);
  }
}
