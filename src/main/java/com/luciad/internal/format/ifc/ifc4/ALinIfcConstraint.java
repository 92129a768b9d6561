/*
 * Abstract base for constraints, holding descriptive text (name, description, source), a grade
 * given both as an enum and as a user-defined label, the creating actor and the creation time,
 * plus two sets of related external-reference and resource-constraint relationships. It implements
 * the resource-object select interface, so a constraint can appear wherever that type is expected.
 * All fields default to null, and setters store references directly without checks, so callers
 * must keep the enum grade and the user-defined grade consistent with each other.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcConstraint extends ALinIfc implements ILinIfcResourceObjectSelect {

  private TLinIfcLabel name;
  private TLinIfcText description;
  private ELinIfcConstraintEnum constraintGrade;
  private TLinIfcLabel constraintSource;
  /**
   * Typed as the actor-select interface, so any implementation of it can be stored here.
   */
  private ILinIfcActorSelect creatingActor;
  private TLinIfcDateTime creationTime;
  private TLinIfcLabel userDefinedGrade;

  // inverse
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  private Set<TLinIfcResourceConstraintRelationship> propertiesForConstraint;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription( TLinIfcText description ) {
    this.description = description;
  }

  public ELinIfcConstraintEnum getConstraintGrade() {
    return constraintGrade;
  }

  public void setConstraintGrade( ELinIfcConstraintEnum constraintGrade ) {
    this.constraintGrade = constraintGrade;
  }

  public TLinIfcLabel getConstraintSource() {
    return constraintSource;
  }

  public void setConstraintSource( TLinIfcLabel constraintSource ) {
    this.constraintSource = constraintSource;
  }

  public ILinIfcActorSelect getCreatingActor() {
    return creatingActor;
  }

  public void setCreatingActor( ILinIfcActorSelect creatingActor ) {
    this.creatingActor = creatingActor;
  }

  public TLinIfcDateTime getCreationTime() {
    return creationTime;
  }

  public void setCreationTime( TLinIfcDateTime creationTime ) {
    this.creationTime = creationTime;
  }

  public TLinIfcLabel getUserDefinedGrade() {
    return userDefinedGrade;
  }

  public void setUserDefinedGrade( TLinIfcLabel userDefinedGrade ) {
    this.userDefinedGrade = userDefinedGrade;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  /**
   * Keeps the given set itself, so adding to that set afterwards also changes what
   * getHasExternalReferences returns.
   */
  public void setHasExternalReferences( Set<TLinIfcExternalReferenceRelationship> hasExternalReferences ) {
    this.hasExternalReferences = hasExternalReferences;
  }

  public Set<TLinIfcResourceConstraintRelationship> getPropertiesForConstraint() {
    return propertiesForConstraint;
  }

  public void setPropertiesForConstraint( Set<TLinIfcResourceConstraintRelationship> propertiesForConstraint ) {
    this.propertiesForConstraint = propertiesForConstraint;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
