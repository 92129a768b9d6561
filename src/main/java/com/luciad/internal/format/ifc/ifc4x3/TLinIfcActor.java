/*
 * Holds an actor entity: the actor itself, given through a select type, and the set of
 * assign-to-actor relationships. Visiting it calls visitIfcActor on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcActor extends ALinIfcObject {
    private ILinIfcActorSelect theActor;
    /**
     * Relationships that assign things to this actor; it stays null unless the setter is called.
     */
    private Set<TLinIfcRelAssignsToActor> isActingUpon;

    public ILinIfcActorSelect getTheActor() {
        return this.theActor;
    }

    public void setTheActor(ILinIfcActorSelect theActor) {
        this.theActor = theActor;
    }

    public Set<TLinIfcRelAssignsToActor> getIsActingUpon() {
        return this.isActingUpon;
    }

    public void setIsActingUpon(Set<TLinIfcRelAssignsToActor> isActingUpon) {
        this.isActingUpon = isActingUpon;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcActor(this);
    }
}
