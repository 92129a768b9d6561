/*
 * A control object holding a predefined type plus two lists: cost values and the physical
 * quantities they apply to. The getters and setters pass lists through unchanged. Through accept,
 * visitors reach their cost-item method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcCostItem extends ALinIfcControl {

  private ELinIfcCostItemTypeEnum predefinedType;
  /**
   * Lists keep order and allow duplicates, unlike the Set fields used by other types here.
   */
  private List<TLinIfcCostValue> costValues;
  private List<ALinIfcPhysicalQuantity> costQuantities;

  public ELinIfcCostItemTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCostItemTypeEnum aValue) {
    predefinedType = aValue;
  }

  public List<TLinIfcCostValue> getCostValues() {
    return costValues;
  }

  /**
   * The caller's list is stored by reference, so later changes to it show through getCostValues.
   */
  public void setCostValues(List<TLinIfcCostValue> aValue) {
    costValues = aValue;
  }

  public List<ALinIfcPhysicalQuantity> getCostQuantities() {
    return costQuantities;
  }

  public void setCostQuantities(List<ALinIfcPhysicalQuantity> aValue) {
    costQuantities = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCostItem(this);
  }
}
