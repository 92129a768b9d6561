/*
 * Holds the attribute values of one IFC asset as plain mutable fields on top of the inherited
 * group data, filled through the setters and read back through the getters. No setter validates or
 * copies its argument, so a null or shared object is stored as given and the matching getter later
 * returns that same reference. A visitor reaches the typed data through accept, which hands this
 * object to the asset-specific visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAsset
 *  SUBTYPE OF (IfcGroup);
 *      Identification                  : IfcIdentifier;
 *      OriginalValue                   : IfcCostValue;
 *      CurrentValue                    : IfcCostValue;
 *      TotalReplacementCost            : IfcCostValue;
 *      Owner                           : IfcActorSelect;
 *      User                            : IfcActorSelect;
 *      ResponsiblePerson               : IfcPerson;
 *      IncorporationDate               : IfcDate;
 *      DepreciatedValue                : IfcCostValue;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAsset extends TLinIfcGroup {

  private TLinIfcIdentifier identification;
  private TLinIfcCostValue originalValue;
  private TLinIfcCostValue currentValue;
  private TLinIfcCostValue totalReplacementCost;
  /**
   * Owner and user are typed by the actor select interface, so any implementing actor type can be
   * stored here, and code reading them must check the runtime type to know which kind of actor it
   * got.
   */
  private ILinIfcActorSelect owner;
  private ILinIfcActorSelect user;
  /**
   * Unlike owner and user, the responsible party is restricted to the person type.
   */
  private TLinIfcPerson responsiblePerson;
  private TLinIfcDate incorporationDate;
  private TLinIfcCostValue depreciatedValue;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier identification) {
    this.identification = identification;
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

  public TLinIfcDate getIncorporationDate() {
    return incorporationDate;
  }

  public void setIncorporationDate(TLinIfcDate incorporationDate) {
    this.incorporationDate = incorporationDate;
  }

  public TLinIfcCostValue getDepreciatedValue() {
    return depreciatedValue;
  }

  public void setDepreciatedValue(TLinIfcCostValue depreciatedValue) {
    this.depreciatedValue = depreciatedValue;
  }

  /**
   * Double dispatch: the visitor receives this object through its asset overload, so visitor code
   * sees the concrete asset type rather than the group supertype; passing a null visitor makes
   * this call throw NullPointerException.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAsset(this);
  }
}
