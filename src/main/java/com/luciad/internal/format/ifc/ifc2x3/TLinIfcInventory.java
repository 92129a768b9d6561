/*
 * Extends the group type with inventory details: a type enum, a jurisdiction actor, responsible
 * persons, a last update date, and current and original cost values. Because it overrides accept,
 * visitors see it through their inventory method rather than the group one, while the inherited
 * group link stays available.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcInventory extends TLinIfcGroup {

  private ELinIfcInventoryTypeEnum inventoryType;
  private ILinIfcActorSelect jurisdiction;
  /**
   * The set is stored by reference, so later changes the caller makes to it show through the
   * getter.
   */
  private Set<TLinIfcPerson> responsiblePersons;
  private TLinIfcCalendarDate lastUpdateDate;
  private TLinIfcCostValue currentValue;
  /**
   * Current and original values share a type but are kept separately, and nothing here compares
   * them.
   */
  private TLinIfcCostValue originalValue;

  public ELinIfcInventoryTypeEnum getInventoryType() {
    return inventoryType;
  }

  public void setInventoryType(ELinIfcInventoryTypeEnum aInventoryType) {
    inventoryType = aInventoryType;
  }

  public ILinIfcActorSelect getJurisdiction() {
    return jurisdiction;
  }

  public void setJurisdiction(ILinIfcActorSelect aJurisdiction) {
    jurisdiction = aJurisdiction;
  }

  public Set<TLinIfcPerson> getResponsiblePersons() {
    return responsiblePersons;
  }

  public void setResponsiblePersons(Set<TLinIfcPerson> aResponsiblePersons) {
    responsiblePersons = aResponsiblePersons;
  }

  public TLinIfcCalendarDate getLastUpdateDate() {
    return lastUpdateDate;
  }

  public void setLastUpdateDate(TLinIfcCalendarDate aLastUpdateDate) {
    lastUpdateDate = aLastUpdateDate;
  }

  public TLinIfcCostValue getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(TLinIfcCostValue aCurrentValue) {
    currentValue = aCurrentValue;
  }

  public TLinIfcCostValue getOriginalValue() {
    return originalValue;
  }

  public void setOriginalValue(TLinIfcCostValue aOriginalValue) {
    originalValue = aOriginalValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcInventory(this);
  }
}
