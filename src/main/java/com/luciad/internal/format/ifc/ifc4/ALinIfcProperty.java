/*
 * Abstract property holding an identifier name, a text description and six relationship sets
 * covering property sets, dependencies, complex properties, constraints and approvals. These add
 * to the external-reference set inherited from the abstraction base. Every field is null until
 * assigned, and each setter keeps the caller's reference, so later edits made through either side
 * are visible to both. Subclasses implement accept for visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcProperty extends ALinIfcPropertyAbstraction {
  private TLinIfcIdentifier name;
  private TLinIfcText description;
  private Set<TLinIfcPropertySet> partOfPset;
  /**
   * propertyForDependance and propertyDependsOn share one relationship type; only the field used
   * distinguishes the two roles a dependency gives this property.
   */
  private Set<TLinIfcPropertyDependencyRelationship> propertyForDependance;
  private Set<TLinIfcPropertyDependencyRelationship> propertyDependsOn;
  private Set<TLinIfcComplexProperty> partOfComplex;
  private Set<TLinIfcResourceConstraintRelationship> hasConstraints;
  private Set<TLinIfcResourceApprovalRelationship> hasApprovals;

  /**
   * Unlike the label names of the quantity, predefined item and style classes, this name is an
   * identifier type.
   */
  public TLinIfcIdentifier getName() {
    return name;
  }

  public void setName(TLinIfcIdentifier name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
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

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
