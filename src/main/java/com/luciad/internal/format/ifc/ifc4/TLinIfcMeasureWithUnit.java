/*
 * Combines a value and a unit into one object that fits both an applied-value slot and a
 * metric-value slot, for example as a TLinIfcMetric data value. accept sends visitors to its own
 * visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Pairs a value with its unit; it can be used wherever either implemented select interface is
 * expected.
 */
public class TLinIfcMeasureWithUnit extends ALinIfc implements ILinIfcAppliedValueSelect, ILinIfcMetricValueSelect
{
  /**
   * Value and unit are set separately, so one may be null while the other is set.
   */
  private ILinIfcValue valueComponent;
  /**
   * Any unit implementation fits here, such as TLinIfcMonetaryUnit.
   */
  private ILinIfcUnit unitComponent;

  public ILinIfcValue getValueComponent()
  {
    return valueComponent;
  }

  public void setValueComponent( ILinIfcValue valueComponent )
  {
    this.valueComponent = valueComponent;
  }

  public ILinIfcUnit getUnitComponent()
  {
    return unitComponent;
  }

  public void setUnitComponent( ILinIfcUnit unitComponent )
  {
    this.unitComponent = unitComponent;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMeasureWithUnit( this );
  }
}
