/*
 * Actor role record, also usable where ILinIfcResourceObjectSelect is expected. It holds a role
 * enum, a user-defined role label, a description and a set of external reference relationships.
 * Each field is null until its setter runs, and setters store the given reference without copying.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcActorRole extends ALinIfc implements ILinIfcResourceObjectSelect {

  private ELinIfcRoleEnum role;
  private TLinIfcLabel userDefinedRole;
  private TLinIfcText description;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;

  public ELinIfcRoleEnum getRole() {
    return role;
  }

  public void setRole(ELinIfcRoleEnum aRole) {
    role = aRole;
  }

  public TLinIfcLabel getUserDefinedRole() {
    return userDefinedRole;
  }

  public void setUserDefinedRole(TLinIfcLabel aUserDefinedRole) {
    userDefinedRole = aUserDefinedRole;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> aHasExternalReference) {
    hasExternalReference = aHasExternalReference;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Double dispatch to visitIfcActorRole.
    visitor.visitIfcActorRole(this);
  }
}
