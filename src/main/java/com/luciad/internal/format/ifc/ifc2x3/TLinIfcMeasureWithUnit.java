/*
 * Pairs a value with a unit, both typed as select interfaces, and implements three select
 * interfaces so it can fill fields of those types; nothing here converts or checks the value
 * against the unit.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMeasureWithUnit
    extends ALinIfc
    implements ILinIfcAppliedValueSelect, ILinIfcConditionCriterionSelect, ILinIfcMetricValueSelect
{
  private ILinIfcValue valueComponent;
  private ILinIfcUnit unitComponent;

  public ILinIfcValue getValueComponent() {
    return valueComponent;
  }

  public void setValueComponent(ILinIfcValue valueComponent) {
    this.valueComponent = valueComponent;
  }

  public ILinIfcUnit getUnitComponent() {
    return unitComponent;
  }

  public void setUnitComponent(ILinIfcUnit unitComponent) {
    this.unitComponent = unitComponent;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMeasureWithUnit(this);
  }
}
