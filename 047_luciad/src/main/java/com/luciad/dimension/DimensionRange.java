package com.luciad.dimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>General implementation of a {@link DimensionValue}.
 * Instances need to be constructed through a {@link SimpleDimensionBuilder}.</p>
 *
 * <p>This class is immutable.</p>
 */
public class DimensionRange<T> implements DimensionValue<T> {

  private final DimensionAxisDef<T> axis;
  private final ValueRange<T> interval;
  private final List<ValueRange<T>> values;

  DimensionRange(SimpleDimensionBuilder<T> aBuilder) {
    axis = aBuilder.axis;
    interval = aBuilder.interval;
    // Copies the builder's set, so later builder changes do not affect this instance. The order
    // follows the builder's sorted set.
    values = Collections.unmodifiableList(new ArrayList<ValueRange<T>>(aBuilder.values));
  }

  @Override
  public DimensionAxisDef<T> getAxis() {
    return axis;
  }

  @Override
  public ValueRange<T> getInterval() {
    return interval;
  }

  @Override
  public List<ValueRange<T>> getValues() {
    return values;
  }

  /**
   * A new builder instance for property {@link SimpleDimensionBuilder}.
   *
   * @param <T> See {@link DimensionValue DimensionValue}.
   * @return A new builder instance for property {@link SimpleDimensionBuilder}.
   */
  public static <T> SimpleDimensionBuilder<T> builder() {
    return new SimpleDimensionBuilder<T>();
  }

  /**
   * Converts this range into a new builder.
   *
   * @return A new builder containing all the properties of this instance.
   */
  public SimpleDimensionBuilder<T> toBuilder() {
    return DimensionRange.<T>builder().from(this);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    DimensionRange<?> range = (DimensionRange<?>) aObject;

    // Equality and hashCode use axis and values only; the interval is not compared.
    if (!axis.equals(range.axis)) {
      return false;
    }
    return values.equals(range.values);
  }

  @Override
  public int hashCode() {
    int result = axis.hashCode();
    result = 31 * result + values.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // The capacity of 100 is only an initial guess; trimToSize drops the excess.
    StringBuilder sb = new StringBuilder(100);
    sb.append(axis).append(": ");
    sb.append(values);
    sb.trimToSize();

    return sb.toString();
  }
}
