package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PROPERTY entity.
 * 
 * IfcProperty is an abstract supertype of different types of properties. These comprise a single property (atomic and measure with unit),
 * a bounded property (range of property values), an enumerated property (list of values) and a reference value property (list of objects
 * within the IFC model).
 */
public abstract class ALinIfcProperty extends ALinIfcPropertyAbstraction {

  /**
   * The name is an identifier, unlike the label used for names elsewhere.
   */
  private TLinIfcIdentifier name;
  private TLinIfcText specification;
  private Set<TLinIfcPropertySet> partOfPset;
  /**
   * propertyForDependance and propertyDependsOn are the two ends of a dependency relationship
   * between properties.
   */
  private Set<TLinIfcPropertyDependencyRelationship> propertyForDependance;
  private Set<TLinIfcPropertyDependencyRelationship> propertyDependsOn;
  /**
   * partOfPset and partOfComplex record the containers that hold this property; a property can
   * appear in several of them.
   */
  private Set<TLinIfcComplexProperty> partOfComplex;
  private Set<TLinIfcResourceConstraintRelationship> hasConstraints;
  /**
   * Constraint and approval relationships attached to this property; null until assigned.
   */
  private Set<TLinIfcResourceApprovalRelationship> hasApprovals;

  public TLinIfcIdentifier getName() {
    return name;
  }

  public void setName(TLinIfcIdentifier name) {
    this.name = name;
  }

  public TLinIfcText getSpecification() {
    return specification;
  }

  public void setSpecification(TLinIfcText specification) {
    this.specification = specification;
  }

  public Set<TLinIfcPropertySet> getPartOfPset() {
    return partOfPset;
  }

  public void setPartOfPset(Set<TLinIfcPropertySet> partOfPset) {
    this.partOfPset = partOfPset;
  }

  public Set<TLinIfcPropertyDependencyRelationship> getPropertyForDependance() {
    return propertyForDependance;
  }

  public void setPropertyForDependance(Set<TLinIfcPropertyDependencyRelationship> propertyForDependance) {
    this.propertyForDependance = propertyForDependance;
  }

  public Set<TLinIfcPropertyDependencyRelationship> getPropertyDependsOn() {
    return propertyDependsOn;
  }

  public void setPropertyDependsOn(Set<TLinIfcPropertyDependencyRelationship> propertyDependsOn) {
    this.propertyDependsOn = propertyDependsOn;
  }

  public Set<TLinIfcComplexProperty> getPartOfComplex() {
    return partOfComplex;
  }

  public void setPartOfComplex(Set<TLinIfcComplexProperty> partOfComplex) {
    this.partOfComplex = partOfComplex;
  }

  public Set<TLinIfcResourceConstraintRelationship> getHasConstraints() {
    return hasConstraints;
  }

  public void setHasConstraints(Set<TLinIfcResourceConstraintRelationship> hasConstraints) {
    this.hasConstraints = hasConstraints;
  }

  public Set<TLinIfcResourceApprovalRelationship> getHasApprovals() {
    return hasApprovals;
  }

  public void setHasApprovals(Set<TLinIfcResourceApprovalRelationship> hasApprovals) {
    this.hasApprovals = hasApprovals;
  }

  /**
   * Concrete property kinds supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
