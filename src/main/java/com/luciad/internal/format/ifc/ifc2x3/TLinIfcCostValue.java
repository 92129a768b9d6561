/*
 * Adds a cost-type label and a condition text to the applied-value parent. It also implements
 * ILinIfcMetricValueSelect, so a cost value can be stored wherever that select type is expected.
 * accept calls visitIfcCostValue.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCostValue
  extends ALinIfcAppliedValue
  implements ILinIfcMetricValueSelect
{

  private TLinIfcLabel costType;
  private TLinIfcText condition;

  public TLinIfcLabel getCostType() {
    return costType;
  }

  public void setCostType(TLinIfcLabel aCostType) {
    costType = aCostType;
  }

  public TLinIfcText getCondition() {
    return condition;
  }

  public void setCondition(TLinIfcText aCondition) {
    condition = aCondition;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCostValue(this);
  }

}
