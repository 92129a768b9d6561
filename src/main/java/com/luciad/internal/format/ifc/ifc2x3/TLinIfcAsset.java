/*
 * Group subtype recording an asset: an identifier, four cost values, owner and user actor selects,
 * a responsible person and an incorporation date. Every field is a nullable reference with its own
 * getter and setter, and the class neither derives depreciated or current values from the original
 * nor compares them. Accept dispatches to the visitor's asset callback in place of the one
 * inherited from TLinIfcGroup.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAsset.
 * </p>
 */
public class TLinIfcAsset extends TLinIfcGroup {

  private TLinIfcIdentifier assetID;
  /**
   * originalValue, currentValue, totalReplacementCost and depreciatedValue share the
   * TLinIfcCostValue type, so swapping two setter calls still compiles; the field name is the only
   * thing telling them apart.
   */
  private TLinIfcCostValue originalValue;
  private TLinIfcCostValue currentValue;
  private TLinIfcCostValue totalReplacementCost;
  /**
   * owner and user accept any ILinIfcActorSelect implementation and may refer to the same object.
   */
  private ILinIfcActorSelect owner;
  private ILinIfcActorSelect user;
  private TLinIfcPerson responsiblePerson;
  private TLinIfcCalendarDate incorporationDate;
  private TLinIfcCostValue depreciatedValue;

  public TLinIfcIdentifier getAssetID() {
    return assetID;
  }

  public void setAssetID(TLinIfcIdentifier assetID) {
    this.assetID = assetID;
  }

  public TLinIfcCostValue getOriginalValue() {
    return originalValue;
  }

  public void setOriginalValue(TLinIfcCostValue originalValue) {
    this.originalValue = originalValue;
  }

  public TLinIfcCostValue getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(TLinIfcCostValue currentValue) {
    this.currentValue = currentValue;
  }

  public TLinIfcCostValue getTotalReplacementCost() {
    return totalReplacementCost;
  }

  public void setTotalReplacementCost(TLinIfcCostValue totalReplacementCost) {
    this.totalReplacementCost = totalReplacementCost;
  }

  public ILinIfcActorSelect getOwner() {
    return owner;
  }

  public void setOwner(ILinIfcActorSelect owner) {
    this.owner = owner;
  }

  public ILinIfcActorSelect getUser() {
    return user;
  }

  public void setUser(ILinIfcActorSelect user) {
    this.user = user;
  }

  public TLinIfcPerson getResponsiblePerson() {
    return responsiblePerson;
  }

  public void setResponsiblePerson(TLinIfcPerson responsiblePerson) {
    this.responsiblePerson = responsiblePerson;
  }

  public TLinIfcCalendarDate getIncorporationDate() {
    return incorporationDate;
  }

  public void setIncorporationDate(TLinIfcCalendarDate incorporationDate) {
    this.incorporationDate = incorporationDate;
  }

  public TLinIfcCostValue getDepreciatedValue() {
    return depreciatedValue;
  }

  public void setDepreciatedValue(TLinIfcCostValue depreciatedValue) {
    this.depreciatedValue = depreciatedValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAsset(this);
  }
}
