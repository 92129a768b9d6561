/*
 * Holds an actor reference and an acting role for an assignment relationship. Both are plain
 * fields that start null and are set by setters that check nothing, and accept hands the object to
 * the visitor's actor-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssignsToActor extends ALinIfcRelAssigns {

    private TLinIfcActor relatingActor;
    private TLinIfcActorRole actingRole;

    public TLinIfcActor getRelatingActor() {
        return relatingActor;
    }

    public void setRelatingActor(TLinIfcActor relatingActor) {
        this.relatingActor = relatingActor;
    }

    public TLinIfcActorRole getActingRole() {
        return actingRole;
    }

    public void setActingRole(TLinIfcActorRole actingRole) {
        this.actingRole = actingRole;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssignsToActor(this);
    }

}
