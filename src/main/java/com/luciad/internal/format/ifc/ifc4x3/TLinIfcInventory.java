/*
 * Extends the group with inventory data: a predefined type, a jurisdiction actor, responsible
 * persons, a last-update date and two cost values. As a group subclass, it inherits the group
 * relation sets and the spatial-reference select role. accept sends visitors to the inventory
 * method instead of the group one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The generated implementation of the ifc4x3 IfcInventory class.
 */
public class TLinIfcInventory extends TLinIfcGroup {

  // Implementation of IfcInventory

  private ELinIfcInventoryTypeEnum predefinedType;
  /**
   * This field is select-typed, so it can hold any actor-select implementation. The getter returns
   * it only as the interface.
   */
  private ILinIfcActorSelect jurisdiction;
  private Set<TLinIfcPerson> responsiblePersons;
  private TLinIfcDate lastUpdateDate;
  /**
   * The current and original values share one type, so only the field they sit in tells them
   * apart.
   */
  private TLinIfcCostValue currentValue;
  private TLinIfcCostValue originalValue;

  public ELinIfcInventoryTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcInventoryTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public ILinIfcActorSelect getJurisdiction() {
    return jurisdiction;
  }

  public void setJurisdiction(ILinIfcActorSelect jurisdiction) {
    this.jurisdiction = jurisdiction;
  }

  public Set<TLinIfcPerson> getResponsiblePersons() {
    return responsiblePersons;
  }

  public void setResponsiblePersons(Set<TLinIfcPerson> responsiblePersons) {
    this.responsiblePersons = responsiblePersons;
  }

  public TLinIfcDate getLastUpdateDate() {
    return lastUpdateDate;
  }

  public void setLastUpdateDate(TLinIfcDate lastUpdateDate) {
    this.lastUpdateDate = lastUpdateDate;
  }

  public TLinIfcCostValue getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(TLinIfcCostValue currentValue) {
    this.currentValue = currentValue;
  }

  public TLinIfcCostValue getOriginalValue() {
    return originalValue;
  }

  public void setOriginalValue(TLinIfcCostValue originalValue) {
    this.originalValue = originalValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcInventory(this);
  }
}
