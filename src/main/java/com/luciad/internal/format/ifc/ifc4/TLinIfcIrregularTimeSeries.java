package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Time series whose values carry their own timestamps, for irregular intervals.
 */
public class TLinIfcIrregularTimeSeries extends ALinIfcTimeSeries {
  /**
   * Order is kept as given; nothing here sorts entries by timestamp.
   */
  private List<TLinIfcIrregularTimeSeriesValue> values;

  public TLinIfcIrregularTimeSeries() {
  }

  public List<TLinIfcIrregularTimeSeriesValue> getValues() {
    return values;
  }

  public void setValues(List<TLinIfcIrregularTimeSeriesValue> values) {
    this.values = values;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIrregularTimeSeries(this);
  }
}
