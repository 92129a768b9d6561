package com.luciad.multidimensional;

/**
 * <p>
 * Represents values that are known to be part of a given <code>TLcdDimensionAxis</code>.
 * When implemented, this interface <b>must be</b> immutable.
 *
 * @param <T> the type of values that are part of the axis.
 */
public interface ILcdDimensionAxisValues<T> {

  /**
   * Returns the given axis for which these values are known.
   *
   * @return the <code>TLcdDimensionAxis</code>.
   */
  TLcdDimensionAxis<T> getAxis();

  /**
   * Returns an interval representing the union of the intervals you get when invoking {@link ILcdDimensionAxisValues#getValues()}.
   *
   * @return a <code>TLcdDimensionInterval</code> that is the union of all values.
   */
  TLcdDimensionInterval<T> getUnionOfValues();

  /**
   * Returns an <code>Iterable</code> of all values associated with the axis.
   *
   * @return a <code>Iterable</code> of <code>TLcdDimensionInterval</code> of dimension values.
   */
  Iterable<TLcdDimensionInterval<T>> getValues();
}
