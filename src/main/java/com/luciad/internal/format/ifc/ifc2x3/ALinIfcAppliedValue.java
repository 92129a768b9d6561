/*
 * Abstract base for an applied value: a name, description, the value itself, a unit basis, two
 * date selections and three relationship sets. Each is kept in a field behind an unchecked getter
 * and setter. Nothing is computed or validated, every field stays null until set, and concrete
 * subclasses implement accept to route visitors.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcAppliedValue extends ALinIfc implements ILinIfcObjectReferenceSelect {
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Typed by a select interface, so any implementing type can be stored here; callers must check
   * the runtime type before using it.
   */
  private ILinIfcAppliedValueSelect appliedValue;
  private TLinIfcMeasureWithUnit unitBasis;
  /**
   * The applicable and fixed-until dates share one select type, so each can independently hold any
   * implementation of it.
   */
  private ILinIfcDateTimeSelect applicableDate;
  private ILinIfcDateTimeSelect fixedUntilDate;
  private Set<TLinIfcReferencesValueDocument> valuesReferenced;
  /**
   * Two sets of the same relationship type are kept apart; which side of the relationship each
   * represents is decided by whoever fills them, not here.
   */
  private Set<TLinIfcAppliedValueRelationship> valueOfComponents;
  private Set<TLinIfcAppliedValueRelationship> isComponentIn;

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

  public ILinIfcDateTimeSelect getApplicableDate() {
    return applicableDate;
  }

  public void setApplicableDate(ILinIfcDateTimeSelect applicableDate) {
    this.applicableDate = applicableDate;
  }

  public ILinIfcDateTimeSelect getFixedUntilDate() {
    return fixedUntilDate;
  }

  public void setFixedUntilDate(ILinIfcDateTimeSelect fixedUntilDate) {
    this.fixedUntilDate = fixedUntilDate;
  }

  public Set<TLinIfcReferencesValueDocument> getValuesReferenced() {
    return valuesReferenced;
  }

  public void setValuesReferenced(Set<TLinIfcReferencesValueDocument> valuesReferenced) {
    this.valuesReferenced = valuesReferenced;
  }

  public Set<TLinIfcAppliedValueRelationship> getValueOfComponents() {
    return valueOfComponents;
  }

  public void setValueOfComponents(Set<TLinIfcAppliedValueRelationship> valueOfComponents) {
    this.valueOfComponents = valueOfComponents;
  }

  public Set<TLinIfcAppliedValueRelationship> getIsComponentIn() {
    return isComponentIn;
  }

  public void setIsComponentIn(Set<TLinIfcAppliedValueRelationship> isComponentIn) {
    this.isComponentIn = isComponentIn;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
