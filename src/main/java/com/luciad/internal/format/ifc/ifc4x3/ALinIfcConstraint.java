/*
 * Abstract constraint entity that can also fill resource object select slots. It stores
 * descriptive data (name, description, grade, source and a user-defined grade), the creating actor
 * and the creation time, and two sets of relationship objects, one for external references and one
 * for resource constraint relationships. All fields are plain references that start null and are
 * filled through setters after construction; subclasses provide the visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcConstraint extends ALinIfc implements ILinIfcResourceObjectSelect
{
  private TLinIfcLabel name;
  private TLinIfcText description;
  private ELinIfcConstraintEnum constraintGrade;
  private TLinIfcLabel constraintSource;
  /**
   * Declared as the actor select interface, so the creator may be any type that implements it
   * rather than one fixed class.
   */
  private ILinIfcActorSelect creatingActor;
  private TLinIfcDateTime creationTime;
  private TLinIfcLabel userDefinedGrade;
  /**
   * Both relationship collections are sets, so they keep no element order and drop elements that
   * are equal; the setters store the caller's set without copying.
   */
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  private Set<TLinIfcResourceConstraintRelationship> propertiesForConstraint;

  public TLinIfcLabel getName()
  {
    return name;
  }

  public void setName(TLinIfcLabel name)
  {
    this.name = name;
  }

  public TLinIfcText getDescription()
  {
    return description;
  }

  public void setDescription(TLinIfcText description)
  {
    this.description = description;
  }

  public ELinIfcConstraintEnum getConstraintGrade()
  {
    return constraintGrade;
  }

  public void setConstraintGrade(ELinIfcConstraintEnum constraintGrade)
  {
    this.constraintGrade = constraintGrade;
  }

  public TLinIfcLabel getConstraintSource()
  {
    return constraintSource;
  }

  public void setConstraintSource(TLinIfcLabel constraintSource)
  {
    this.constraintSource = constraintSource;
  }

  public ILinIfcActorSelect getCreatingActor()
  {
    return creatingActor;
  }

  public void setCreatingActor(ILinIfcActorSelect creatingActor)
  {
    this.creatingActor = creatingActor;
  }

  public TLinIfcDateTime getCreationTime()
  {
    return creationTime;
  }

  public void setCreationTime(TLinIfcDateTime creationTime)
  {
    this.creationTime = creationTime;
  }

  public TLinIfcLabel getUserDefinedGrade()
  {
    return userDefinedGrade;
  }

  public void setUserDefinedGrade(TLinIfcLabel userDefinedGrade)
  {
    this.userDefinedGrade = userDefinedGrade;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences()
  {
    return hasExternalReferences;
  }

  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> hasExternalReferences)
  {
    this.hasExternalReferences = hasExternalReferences;
  }

  public Set<TLinIfcResourceConstraintRelationship> getPropertiesForConstraint()
  {
    return propertiesForConstraint;
  }

  public void setPropertiesForConstraint(Set<TLinIfcResourceConstraintRelationship> propertiesForConstraint)
  {
    this.propertiesForConstraint = propertiesForConstraint;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
