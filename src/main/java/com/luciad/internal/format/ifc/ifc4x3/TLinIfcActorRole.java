/*
 * Holds an actor role: an enumerated role, a user-defined role label, a description, and the
 * external reference relationships attached to it. Visiting it calls visitIfcActorRole.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Implementing ILinIfcResourceObjectSelect lets a role be stored wherever that select type is
 * expected, next to other resource objects.
 */
public class TLinIfcActorRole extends ALinIfc implements ILinIfcResourceObjectSelect {
    private ELinIfcRoleEnum role;
    /**
     * A free-text role name, kept apart from the enumerated role field.
     */
    private TLinIfcLabel userDefinedRole;
    private TLinIfcText description;
    /**
     * External reference relationships that point at this role; it is null until the setter is
     * called.
     */
    private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;

    public ELinIfcRoleEnum getRole() {
        return this.role;
    }

    public void setRole(ELinIfcRoleEnum role) {
        this.role = role;
    }

    public TLinIfcLabel getUserDefinedRole() {
        return this.userDefinedRole;
    }

    public void setUserDefinedRole(TLinIfcLabel userDefinedRole) {
        this.userDefinedRole = userDefinedRole;
    }

    public TLinIfcText getDescription() {
        return this.description;
    }

    public void setDescription(TLinIfcText description) {
        this.description = description;
    }

    public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
        return this.hasExternalReference;
    }

    public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
        this.hasExternalReference = hasExternalReference;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcActorRole(this);
    }
}
