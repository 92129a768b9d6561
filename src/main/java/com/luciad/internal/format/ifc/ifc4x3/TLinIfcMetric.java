/*
 * A constraint that records a benchmark, a value source label, a data value and a reference path.
 * Each is a plain reference that stays null until set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMetric extends ALinIfcConstraint
{
  /**
   * No default is assigned, so a benchmark that was never set reads as null.
   */
  private ELinIfcBenchmarkEnum benchmark;
  private TLinIfcLabel valueSource;
  /**
   * Typed by the metric value select interface, so it can hold any implementing object, for
   * example a measure-with-unit instance.
   */
  private ILinIfcMetricValueSelect dataValue;
  private TLinIfcReference referencePath;

  public ELinIfcBenchmarkEnum getBenchmark()
  {
    return benchmark;
  }

  public void setBenchmark( ELinIfcBenchmarkEnum benchmark )
  {
    this.benchmark = benchmark;
  }

  public TLinIfcLabel getValueSource()
  {
    return valueSource;
  }

  public void setValueSource( TLinIfcLabel valueSource )
  {
    this.valueSource = valueSource;
  }

  public ILinIfcMetricValueSelect getDataValue()
  {
    return dataValue;
  }

  public void setDataValue( ILinIfcMetricValueSelect dataValue )
  {
    this.dataValue = dataValue;
  }

  public TLinIfcReference getReferencePath()
  {
    return referencePath;
  }

  public void setReferencePath( TLinIfcReference referencePath )
  {
    this.referencePath = referencePath;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMetric( this );
  }
}
