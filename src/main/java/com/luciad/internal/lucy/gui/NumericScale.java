package com.luciad.internal.lucy.gui;

import com.luciad.util.TLcdInterval;

/**
 * Vertical rulers and slider used to configure layer opacity and paint styles can be based on a scale where the values to be displayed are derived from a linear or non-linear scale.
 * <p/>
 * This interface allows for configuration of such non-linear relationships between the index of tick marks on these sliders/rulers and the numeric values they represent.
 */
public interface NumericScale<T extends Number> {

  /**
   * Returns the numeric value at the specified index.
   *
   * @param aIndex The index whose value will be returned. Must be greater than or equal to zero and less than
   *               the length of this scale.
   * @return The value at the specified index in the scale.
   */
  public double getValueAt(int aIndex);

  /**
   * Returns the index in this scale that contains or is closest to (see the last two paragraphs) the specified double.
   * <p/>
   * If the value lies preceding the first value in this scale, zero is returned.
   * If the value lies after the last value in this scale, the length of this scale is returned.
   * Otherwise, returns the index containing the value closest to the specified value.
   * If the value lies between two values, the middle is defined as the upper value.
   *
   * @param aScaleValue The value whose index will be located.
   * @return The index in this scale containing or closest to the specified double.
   */
  public int indexOf(double aScaleValue);

  /**
   * Converts the scale value at the given index to a number value.
   * @param aScaleIndex The scale value at the specified index will be converted to a Number.
   * @return the Number representation of the provided index.
   */
  public T toNumber( double aScaleIndex );

  /**
   * Converts the specified Number value to a double that lies between the lowest and highest index values
   * that can be defined within this range.
   *
   * @param aNumericValue The Number that represents a double value within range.
   * @return The scaled value through this object's <code>NumericScale</code> logic.
   */
  public double toDouble( T aNumericValue );

  /**
   * Returns the range on which this list is defined.
   * @return The range on which this list is defined.
   */
  public TLcdInterval getInterval();

  /**
   * Returns the class that is generated for scale values. Provided to facilitate factories generating this number.
   * @return the class that is generated for scale values.
   */
  public Class<T> getNumberClass();

}
