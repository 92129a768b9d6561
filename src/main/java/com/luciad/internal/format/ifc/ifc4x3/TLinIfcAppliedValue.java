/*
 * Represents an applied value that can be built from other applied values. components holds an
 * ordered list of nested instances of this same class, and arithmeticOperator is stored beside
 * them. The class never evaluates anything. It only keeps references set by a reader or caller and
 * exposes them to a visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * Implements three select interfaces, so one instance can fill any field typed by one of them.
 */
public class TLinIfcAppliedValue extends ALinIfc implements ILinIfcMetricValueSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  public TLinIfcAppliedValue(){
    }


  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Typed by a select interface, so the concrete class varies and callers must check its runtime
   * type before use.
   */
  private ILinIfcAppliedValueSelect appliedValue;
  private TLinIfcMeasureWithUnit unitBasis;
  /**
   * The two dates are independent nullable fields, and neither is checked against the other.
   */
  private TLinIfcDate applicableDate;
  private TLinIfcDate fixedUntilDate;
  private TLinIfcLabel category;
  private TLinIfcLabel condition;
  private ELinIfcArithmeticOperatorEnum arithmeticOperator;
  /**
   * A List rather than a Set keeps the order of components and allows duplicates. Each element is
   * another applied value, so the structure can nest to any depth.
   */
  private List<TLinIfcAppliedValue> components;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;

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

  public ILinIfcAppliedValueSelect getAppliedValue() {
    return appliedValue;
  }

  public void setAppliedValue(ILinIfcAppliedValueSelect appliedValue) {
    this.appliedValue = appliedValue;
  }

  public TLinIfcMeasureWithUnit getUnitBasis() {
    return unitBasis;
  }

  public void setUnitBasis(TLinIfcMeasureWithUnit unitBasis) {
    this.unitBasis = unitBasis;
  }

  public TLinIfcDate getApplicableDate() {
    return applicableDate;
  }

  public void setApplicableDate(TLinIfcDate applicableDate) {
    this.applicableDate = applicableDate;
  }

  public TLinIfcDate getFixedUntilDate() {
    return fixedUntilDate;
  }

  public void setFixedUntilDate(TLinIfcDate fixedUntilDate) {
    this.fixedUntilDate = fixedUntilDate;
  }

  public TLinIfcLabel getCategory() {
    return category;
  }

  public void setCategory(TLinIfcLabel category) {
    this.category = category;
  }

  public TLinIfcLabel getCondition() {
    return condition;
  }

  public void setCondition(TLinIfcLabel condition) {
    this.condition = condition;
  }

  public ELinIfcArithmeticOperatorEnum getArithmeticOperator() {
    return arithmeticOperator;
  }

  public void setArithmeticOperator(ELinIfcArithmeticOperatorEnum arithmeticOperator) {
    this.arithmeticOperator = arithmeticOperator;
  }

  public List<TLinIfcAppliedValue> getComponents() {
    return components;
  }

  public void setComponents(List<TLinIfcAppliedValue> components) {
    this.components = components;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
    this.hasExternalReference = hasExternalReference;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAppliedValue(this);
  }
}
