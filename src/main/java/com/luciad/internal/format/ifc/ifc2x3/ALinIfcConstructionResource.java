/*
 * Abstract resource subtype adding an identifier, a group label, a consumption enum and a base
 * quantity with unit, each stored and returned unchanged.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcConstructionResource extends ALinIfcResource {
  private TLinIfcIdentifier resourceIdentifier;
  private TLinIfcLabel resourceGroup;
  /**
   * Enum field; null means no consumption kind was set.
   */
  private ELinIfcResourceConsumptionEnum resourceConsumption;
  /**
   * Kept as a measure-with-unit object rather than a bare number, so the unit travels with the
   * quantity; it is null until setBaseQuantity runs.
   */
  private TLinIfcMeasureWithUnit baseQuantity;

  public TLinIfcIdentifier getResourceIdentifier() {
    return resourceIdentifier;
  }

  public void setResourceIdentifier(TLinIfcIdentifier resourceIdentifier) {
    this.resourceIdentifier = resourceIdentifier;
  }

  public TLinIfcLabel getResourceGroup() {
    return resourceGroup;
  }

  public void setResourceGroup(TLinIfcLabel resourceGroup) {
    this.resourceGroup = resourceGroup;
  }

  public ELinIfcResourceConsumptionEnum getResourceConsumption() {
    return resourceConsumption;
  }

  public void setResourceConsumption(ELinIfcResourceConsumptionEnum resourceConsumption) {
    this.resourceConsumption = resourceConsumption;
  }

  public TLinIfcMeasureWithUnit getBaseQuantity() {
    return baseQuantity;
  }

  public void setBaseQuantity(TLinIfcMeasureWithUnit baseQuantity) {
    this.baseQuantity = baseQuantity;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
