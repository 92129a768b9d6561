/*
 * Mutable record of a cost item: its predefined type plus ordered lists of cost values and cost
 * quantities, all null until set. accept passes the object to the visitor's cost-item method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcCostItem extends ALinIfcControl {

  private ELinIfcCostItemTypeEnum predefinedType;
  /**
   * Kept as a List, so the caller's order and duplicates are preserved; the setter stores the
   * caller's list itself, not a copy.
   */
  private List<TLinIfcCostValue> costValues;
  private List<ALinIfcPhysicalQuantity> costQuantities;

  public ELinIfcCostItemTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCostItemTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public List<TLinIfcCostValue> getCostValues() {
    return costValues;
  }

  public void setCostValues(List<TLinIfcCostValue> costValues) {
    this.costValues = costValues;
  }

  public List<ALinIfcPhysicalQuantity> getCostQuantities() {
    return costQuantities;
  }

  public void setCostQuantities(List<ALinIfcPhysicalQuantity> costQuantities) {
    this.costQuantities = costQuantities;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCostItem(this);
  }
}
