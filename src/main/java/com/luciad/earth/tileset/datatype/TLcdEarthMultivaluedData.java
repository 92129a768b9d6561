package com.luciad.earth.tileset.datatype;

/**
 * A grid of data values. The grid has a standard width and height.
 * <p/>
 * Values are indexed from top to bottom, left to right, with index 0 being located at the
 * top-left, index <code>getWidth()-1</code> at the top-right, and the last index located at the bottom-right:
 * <pre>
 * [ 0 ][ 1 ] [ 2 ] ... [ <code>getWidth()-1</code> ]
 * [ <code>getWidth()</code> ] [<code>getWidth()</code> + 1]                           [2 * <code>getWidth()-1</code>]
 * ...
 * <pre>
 */
public class TLcdEarthMultivaluedData {

  /**
   * One row-major array per parameter, each expected to hold width * height values; this is not
   * checked.
   */
  private final double[][] values;
  private final int fWidth;
  private final int fHeight;
  private final Double[][] minMaxValues;

  /**
   * Creates a new TLcdEarthMultivaluedData with only one parameter with the given parameters.
   *
   * @param aValues the matrix containing all values
   * @param aWidth  the width of the matrix
   * @param aHeight the height of the matrix
   * @param aMin    the minimum value
   * @param aMax    the maximum value
   */
  public TLcdEarthMultivaluedData(double[] aValues, int aWidth, int aHeight, Double aMin, Double aMax) {
    // Wraps the single array and bound pair into one-parameter form; null bounds stay null.
    this(new double[][]{aValues}, aWidth, aHeight, new Double[][]{{aMin, aMax}});
  }

  /**
   * Creates a new TLcdEarthMultivaluedData with the given parameters.
   *
   * @param aValues    the matrix containing all the values (row-major order)
   * @param aWidth     the number of columns
   * @param aHeight    the number of rows
   * @param aMinMaxValues an array of pairs containing minimum and maximum values, one pair
   * per parameter
   */
  public TLcdEarthMultivaluedData(double[][] aValues, int aWidth, int aHeight, Double[][] aMinMaxValues) {
    // Stores the caller's arrays without copying, so later changes by the caller show through
    // here.
    values = aValues;
    fWidth = aWidth;
    fHeight = aHeight;
    minMaxValues = aMinMaxValues;
  }

  /**
   * Returns the width of the data.
   *
   * @return the number of columns.
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * Returns the height of the data.
   *
   * @return the number of rows.
   */
  public int getHeight() {
    return fHeight;
  }

  /**
   * Returns the number of parameters.
   *
   * @return the number of parameters.
   */
  public int getParameterCount() {
    // Counts the value arrays; it does not check this against the number of bound pairs.
    return values.length;
  }

  /**
   * Returns the array of all parameters values.
   *
   * @return the array of all parameters values.
   */
  public double[][] getValues() {
    return values;
  }

  /**
   * Returns the array of values for a given parameter.
   *
   * @param aParameterIndex the index of the parameter.
   * @return array of values of the parameter.
   */
  public double[] getValues(int aParameterIndex) {
    return values[aParameterIndex];
  }

  /**
   * Returns the parameter value in the matrix at the given column/row.
   *
   * @param aParameterIndex the index of the parameter
   * @param aX            the column
   * @param aY            the row
   * @return the value
   *
   * @see #getWidth
   * @see #getHeight
   */
  public double getValueAt(int aParameterIndex, int aX, int aY) {
    // Index = row * width + column; on a 3-wide grid, (2, 1) reads index 5. An x at or past the
    // width spills into the next row instead of throwing.
    return values[aParameterIndex][aY * fWidth + aX];
  }

  /**
   * Returns the minimum value for a given parameter.
   *
   * @param aParameterIndex the index of the parameter.
   * @return the minimum value
   */
  public Double getMinimumValue(int aParameterIndex) {
    // Each pair is {min, max}; either entry may be null.
    return minMaxValues[aParameterIndex][0];
  }

  /**
   * Returns the maximum value for a given parameter.
   *
   * @param aParameterIndex the index of the parameter.
   * @return the maximum value
   */
  public Double getMaximumValue(int aParameterIndex) {
    return minMaxValues[aParameterIndex][1];
  }

  /**
   * Returns the pairs of minimum and maximum values for parameters.
   * A value may be null if it was not provided.
   * @return the pairs of minimum and maximum values.
   */
  public Double[][] getMinMaxValues() {
    return minMaxValues;
  }
}
