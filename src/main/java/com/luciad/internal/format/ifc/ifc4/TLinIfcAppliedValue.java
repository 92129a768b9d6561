/*
 * Holds one applied-value record: a name, a description, a value of any type implementing
 * ILinIfcAppliedValueSelect, a unit basis, two dates, category and condition labels, an arithmetic
 * operator and an ordered list of component records of this same class. Plain getters and setters
 * share these fields with no checks and no derived values, so the object holds whatever was last
 * set, null included. The three implemented select interfaces let it stand where any of them is
 * expected.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

public class TLinIfcAppliedValue extends ALinIfc implements ILinIfcMetricValueSelect,
                                                            ILinIfcObjectReferenceSelect,
                                                            ILinIfcResourceObjectSelect {

  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Typed as a select interface, so the stored value can be any implementing class, and callers
   * must test its runtime type before using it.
   */
  private ILinIfcAppliedValueSelect appliedValue;
  private TLinIfcMeasureWithUnit unitBasis;
  private TLinIfcDate applicableDate;
  private TLinIfcDate fixedUntilDate;
  private TLinIfcLabel category;
  private TLinIfcLabel condition;
  /**
   * The operator is only stored next to the components; nothing in this class combines the
   * component values with it.
   */
  private ELinIfcArithmeticOperatorEnum arithmeticOperator;
  /**
   * A List, unlike the Set below, so component order and repeated entries are kept; the entries
   * are this same class, so records can nest to any depth.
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

  /**
   * Stores the caller's list itself, so later changes the caller makes to it show through
   * getComponents.
   */
  public void setComponents(List<TLinIfcAppliedValue> components) {
    this.components = components;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
    this.hasExternalReference = hasExternalReference;
  }

  /**
   * Only this record is passed to the visitor; the components and their nested records are not
   * visited unless the visitor's method goes to them itself.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAppliedValue(this);
  }
}
