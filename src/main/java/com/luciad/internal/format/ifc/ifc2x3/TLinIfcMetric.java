/*
 * Constraint carrying a benchmark enum, a label naming the value source and a data value. Every
 * field is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMetric extends ALinIfcConstraint {

  private ELinIfcBenchmarkEnum benchmark;
  private TLinIfcLabel valueSource;
  /**
   * Typed by the select interface, so an instance of any class implementing
   * ILinIfcMetricValueSelect can be stored here.
   */
  private ILinIfcMetricValueSelect dataValue;

  public ELinIfcBenchmarkEnum getBenchmark() {
    return benchmark;
  }

  public void setBenchmark(ELinIfcBenchmarkEnum benchmark) {
    this.benchmark = benchmark;
  }

  public TLinIfcLabel getValueSource() {
    return valueSource;
  }

  public void setValueSource(TLinIfcLabel valueSource) {
    this.valueSource = valueSource;
  }

  public ILinIfcMetricValueSelect getDataValue() {
    return dataValue;
  }

  public void setDataValue(ILinIfcMetricValueSelect dataValue) {
    this.dataValue = dataValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMetric(this);
  }
}
