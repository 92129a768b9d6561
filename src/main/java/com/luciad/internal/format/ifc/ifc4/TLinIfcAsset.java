/*
 * Extends the group class with an asset's identifier, four cost values (original, current, total
 * replacement and depreciated), owner and user actors, a responsible person and an incorporation
 * date. Every field is a plain stored reference with a getter and a setter and no derived values,
 * so the cost fields are never computed from one another. accept sends the object to the visitor's
 * asset method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAsset extends TLinIfcGroup {

  private TLinIfcIdentifier identification;
  private TLinIfcCostValue originalValue;
  private TLinIfcCostValue currentValue;
  private TLinIfcCostValue totalReplacementCost;
  /**
   * Owner and user accept any ILinIfcActorSelect type, while the responsible person field below is
   * fixed to the person class.
   */
  private ILinIfcActorSelect owner;
  private ILinIfcActorSelect user;
  private TLinIfcPerson responsiblePerson;
  private TLinIfcDate incorporationDate;
  private TLinIfcCostValue depreciatedValue;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification( TLinIfcIdentifier identification ) {
    this.identification = identification;
  }

  public TLinIfcCostValue getOriginalValue() {
    return originalValue;
  }

  public void setOriginalValue( TLinIfcCostValue originalValue ) {
    this.originalValue = originalValue;
  }

  public TLinIfcCostValue getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue( TLinIfcCostValue currentValue ) {
    this.currentValue = currentValue;
  }

  public TLinIfcCostValue getTotalReplacementCost() {
    return totalReplacementCost;
  }

  public void setTotalReplacementCost( TLinIfcCostValue totalReplacementCost ) {
    this.totalReplacementCost = totalReplacementCost;
  }

  public ILinIfcActorSelect getOwner() {
    return owner;
  }

  public void setOwner( ILinIfcActorSelect owner ) {
    this.owner = owner;
  }

  public ILinIfcActorSelect getUser() {
    return user;
  }

  public void setUser( ILinIfcActorSelect user ) {
    this.user = user;
  }

  public TLinIfcPerson getResponsiblePerson() {
    return responsiblePerson;
  }

  public void setResponsiblePerson( TLinIfcPerson responsiblePerson ) {
    this.responsiblePerson = responsiblePerson;
  }

  public TLinIfcDate getIncorporationDate() {
    return incorporationDate;
  }

  public void setIncorporationDate( TLinIfcDate incorporationDate ) {
    this.incorporationDate = incorporationDate;
  }

  public TLinIfcCostValue getDepreciatedValue() {
    return depreciatedValue;
  }

  public void setDepreciatedValue( TLinIfcCostValue depreciatedValue ) {
    this.depreciatedValue = depreciatedValue;
  }

  /**
   * Only this object is passed to the visitor; its cost values and actors are not visited from
   * here.
   */
  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcAsset( this );
  }
}
