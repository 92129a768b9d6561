package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcInventory extends TLinIfcGroup {
  private ELinIfcInventoryTypeEnum predefinedType;
  private ILinIfcActorSelect jurisdiction;
  /**
   * Because this is a set, a person appears at most once, judged by that type's equality. The set
   * instance is shared with whoever passed it in.
   */
  private Set<TLinIfcPerson> responsiblePersons;
  private TLinIfcDate lastUpdateDate;
  /**
   * The current and original values share one type and are kept apart only by field, so swapped
   * setter arguments go unnoticed here.
   */
  private TLinIfcCostValue currentValue;
  private TLinIfcCostValue originalValue;

  public TLinIfcInventory() {
  }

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
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcInventory(this);
  }
}
