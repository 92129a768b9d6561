/*
 * Abstract base for a constraint: name, description, grade, source, creating actor, creation time,
 * a user-defined grade and six relationship sets. Each has its own field with a getter and setter
 * that neither copy nor check. Fields start null, and a set getter returns the stored set itself,
 * so edits made through it change this object. Subclasses implement accept, which a visitor
 * walking the model calls.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcConstraint extends ALinIfc {
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * The enum grade and the userDefinedGrade label are independent fields; setting one never
   * touches the other.
   */
  private ELinIfcConstraintEnum constraintGrade;
  private TLinIfcLabel constraintSource;
  /**
   * Any implementation of the actor select interface can be stored here; callers must inspect its
   * runtime type.
   */
  private ILinIfcActorSelect creatingActor;
  private ILinIfcDateTimeSelect creationTime;
  private TLinIfcLabel userDefinedGrade;
  /**
   * Like every set field here, this is null until set, and an empty set and null are distinct
   * states.
   */
  private Set<TLinIfcConstraintClassificationRelationship> classifiedAs;
  /**
   * relatesConstraints and isRelatedWith share a relationship type but are kept as separate sets;
   * which direction each holds is up to the code that fills them.
   */
  private Set<TLinIfcConstraintRelationship> relatesConstraints;
  private Set<TLinIfcConstraintRelationship> isRelatedWith;
  private Set<TLinIfcPropertyConstraintRelationship> propertiesForConstraint;
  /**
   * aggregates and isAggregatedIn likewise share one type and are filled separately. Nothing here
   * keeps them consistent with the matching sets on other constraints.
   */
  private Set<TLinIfcConstraintAggregationRelationship> aggregates;
  private Set<TLinIfcConstraintAggregationRelationship> isAggregatedIn;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public ELinIfcConstraintEnum getConstraintGrade() {
    return constraintGrade;
  }

  public void setConstraintGrade(ELinIfcConstraintEnum constraintGrade) {
    this.constraintGrade = constraintGrade;
  }

  public TLinIfcLabel getConstraintSource() {
    return constraintSource;
  }

  public void setConstraintSource(TLinIfcLabel constraintSource) {
    this.constraintSource = constraintSource;
  }

  public ILinIfcActorSelect getCreatingActor() {
    return creatingActor;
  }

  public void setCreatingActor(ILinIfcActorSelect creatingActor) {
    this.creatingActor = creatingActor;
  }

  public ILinIfcDateTimeSelect getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(ILinIfcDateTimeSelect creationTime) {
    this.creationTime = creationTime;
  }

  public TLinIfcLabel getUserDefinedGrade() {
    return userDefinedGrade;
  }

  public void setUserDefinedGrade(TLinIfcLabel userDefinedGrade) {
    this.userDefinedGrade = userDefinedGrade;
  }

  public Set<TLinIfcConstraintClassificationRelationship> getClassifiedAs() {
    return classifiedAs;
  }

  public void setClassifiedAs(Set<TLinIfcConstraintClassificationRelationship> classifiedAs) {
    this.classifiedAs = classifiedAs;
  }

  public Set<TLinIfcConstraintRelationship> getRelatesConstraints() {
    return relatesConstraints;
  }

  public void setRelatesConstraints(Set<TLinIfcConstraintRelationship> relatesConstraints) {
    this.relatesConstraints = relatesConstraints;
  }

  public Set<TLinIfcConstraintRelationship> getIsRelatedWith() {
    return isRelatedWith;
  }

  public void setIsRelatedWith(Set<TLinIfcConstraintRelationship> isRelatedWith) {
    this.isRelatedWith = isRelatedWith;
  }

  public Set<TLinIfcPropertyConstraintRelationship> getPropertiesForConstraint() {
    return propertiesForConstraint;
  }

  public void setPropertiesForConstraint(Set<TLinIfcPropertyConstraintRelationship> propertiesForConstraint) {
    this.propertiesForConstraint = propertiesForConstraint;
  }

  public Set<TLinIfcConstraintAggregationRelationship> getAggregates() {
    return aggregates;
  }

  public void setAggregates(Set<TLinIfcConstraintAggregationRelationship> aggregates) {
    this.aggregates = aggregates;
  }

  public Set<TLinIfcConstraintAggregationRelationship> getIsAggregatedIn() {
    return isAggregatedIn;
  }

  public void setIsAggregatedIn(Set<TLinIfcConstraintAggregationRelationship> isAggregatedIn) {
    this.isAggregatedIn = isAggregatedIn;
  }

  /**
   * Each concrete subclass must implement this so that visitors can reach it.
   */
  public abstract void accept(ILcdModelVisitor visitor);
}
