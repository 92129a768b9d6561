package com.luciad.internal.view.plot.layer;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.BoundedModel;
import com.luciad.util.ILcdInterval;

import java.util.Iterator;

/**
 * Bounded set of plot data objects.
 */
public interface PlotDataSet extends BoundedModel, Iterable<PlotDataObject> {
  /**
   * Returns the data type of the objects in this set.
   *
   * @return the data type of the objects in this set.
   */
  TLcdDataType getDataType();

  /**
   * Returns the range of values for the given property.
   *
   * @param aProperty the property for which to obtain the range of values.
   * @return the range of values of the given property.
   */
  ILcdInterval getValueRange(TLcdDataProperty aProperty);

  /**
   * Returns the value that represents a <code>null</code> value.
   *
   * @return <code>Double.NaN</code> by default.
   */
  default double getNullValue() {
    // Because NaN never compares equal to itself, null values have to be detected with
    // Double.isNaN rather than ==.
    return Double.NaN;
  }

  /**
   * The count is a long and may exceed the int range.
   */
  long getCount();

  @Override
  Iterator<PlotDataObject> iterator();
}
