/*
 * The constructor builds one dimension on the given axis, with a single-value interval per given
 * value, and getDimensions reports it. applyDimensionFilter keeps the last filter and appends the
 * minimum of that filter's interval on the axis to a list that tests read. Element storage is
 * inherited from the vector model unchanged.
 */
package com.luciad.multidimensional;

import com.luciad.model.TLcdVectorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A model for tests with one dimension of single values; it records the value of that dimension in
 * each dimension filter applied to it.
 */
public final class RecordingDimensionalModel<T extends Comparable<? super T>> extends TLcdVectorModel implements ILcdMultiDimensionalModel {

  private final TLcdDimensionAxis<T> axis;
  private final TLcdDimension<T> dimension;
  /**
   * Starts as EMPTY_FILTER, so getDimensionFilter never returns null before the first filter
   * arrives.
   */
  private TLcdDimensionFilter filter = TLcdDimensionFilter.EMPTY_FILTER;
  /**
   * Grows by one entry per applyDimensionFilter call and keeps repeated values.
   */
  private final List<T> filteredValues = new ArrayList<>();

  @SafeVarargs
  public RecordingDimensionalModel(TLcdDimensionAxis<T> aAxis, T... aValues) {
    axis = aAxis;
    TLcdDimension.Builder<T> builder = TLcdDimension.<T>newBuilder().axis(aAxis);
    for (T value : aValues) {
      // Each value becomes an interval whose minimum and maximum are both that value.
      builder.addInterval(TLcdDimensionInterval.createSingleValue(aAxis.getType(), value));
    }
    dimension = builder.build();
  }

  /**
   * The values of the dimension in the filters applied so far, in order.
   */
  public List<T> getFilteredValues() {
    // Returns the live list, so filters applied later show up in a list a caller already holds.
    return filteredValues;
  }

  @Override
  public List<? extends ILcdDimension<?>> getDimensions() {
    // The list is immutable and holds the one dimension.
    return List.of(dimension);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void applyDimensionFilter(TLcdDimensionFilter aDimensionFilter, int aShowNumObjects) {
    filter = aDimensionFilter;
    // The cast is unchecked because of erasure, so a minimum of another type fails only where a
    // caller reads it as T.
    filteredValues.add((T) aDimensionFilter.getInterval(axis).getMin());
  }

  @Override
  public TLcdDimensionFilter getDimensionFilter() {
    return filter;
  }
}
