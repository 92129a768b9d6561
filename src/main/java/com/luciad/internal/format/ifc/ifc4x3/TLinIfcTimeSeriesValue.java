package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Holds a list of values for one entry in a time series.
 */
public class TLinIfcTimeSeriesValue
    extends ALinIfc {

  /**
   * The list is kept by reference and is not checked for length or element types.
   */
  private List<ILinIfcValue> listValues;

  /**
   * Returns the value of the {@code listValues} property.
   *
   * @return the value of the {@code listValues} property.
   */
  public List<ILinIfcValue> getListValues() {
    return listValues;
  }

  /**
   * Sets the {@code listValues} property to the given {@code listValues} value.
   *
   * @param aListValues the new {@code listValues} value.
   */
  public void setListValues(List<ILinIfcValue> aListValues) {
    listValues = aListValues;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTimeSeriesValue(this);
  }
}
