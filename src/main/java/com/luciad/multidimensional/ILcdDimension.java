package com.luciad.multidimensional;

import java.util.List;

/**
 * A dimension over which values can be navigated.
 * <p/>
 * An <code>ILcdDimension</code> represents a collection of intervals along a <code>TLcdDimensionAxis</code>.
 */
public interface ILcdDimension<T> {

  TLcdDimensionAxis<T> getAxis();

  /**
   * A single interval that spans all values.
   */
  TLcdDimensionInterval<T> getUnionOfValues();

  List<TLcdDimensionInterval<T>> getValues();

}
