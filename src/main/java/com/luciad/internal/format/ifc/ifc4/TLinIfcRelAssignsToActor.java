package com.luciad.internal.format.ifc.ifc4;

/**
 * The IfcRelAssignsToActor relationship is an elementary relationship that associates objects to an actor.
 * Together with the actor, the specific role to be played can be defined.
 */
public class TLinIfcRelAssignsToActor extends ALinIfcRelAssigns {

  /**
   * The actor that the assigned objects are tied to.
   */
  private TLinIfcActor relatingActor;
  /**
   * The role is a separate reference, so one actor can be assigned under different roles through
   * different relationships.
   */
  private TLinIfcActorRole actingRole;

  /**
   * Reference to the Actor (instance of IfcActor).
   */
  public TLinIfcActor getRelatingActor() {
    return relatingActor;
  }

  public void setRelatingActor(TLinIfcActor relatingActor) {
    this.relatingActor = relatingActor;
  }

  /**
   * The actor role to be played is given by an explicit reference to an IfcActorRole.
   */
  public TLinIfcActorRole getActingRole() {
    return actingRole;
  }

  /**
   * Stored on the relationship, not on the actor, so changing it here leaves the actor itself
   * untouched.
   */
  public void setActingRole(TLinIfcActorRole actingRole) {
    this.actingRole = actingRole;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssignsToActor(this);
  }
}
