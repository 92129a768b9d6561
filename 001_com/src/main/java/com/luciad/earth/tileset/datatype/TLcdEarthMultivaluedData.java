package com.luciad.earth.tileset.datatype;

/**
 * Contains information about values in a tile.
 * Each of these values describes a specific position in the tile.
 *
 *
 */
public class TLcdEarthMultivaluedData {

  private final double[][] values;
  private final int fWidth;
  private final int fHeight;
  private final Double[][] minMaxValues;

  public TLcdEarthMultivaluedData(double[] aValues, int aWidth, int aHeight, Double aMin, Double aMax) {
    // Wraps the single array as one parameter, so getParameterCount returns 1 and min/max may be
    // null.
    this(new double[][]{aValues}, aWidth, aHeight, new Double[][]{{aMin, aMax}});
  }

  public TLcdEarthMultivaluedData(double[][] aValues, int aWidth, int aHeight, Double[][] aMinMaxValues) {
    // The arrays are kept as given; later changes by the caller show through every getter.
    values = aValues;
    fWidth = aWidth;
    fHeight = aHeight;
    minMaxValues = aMinMaxValues;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getParameterCount() {
    return values.length;
  }

  public double[][] getValues() {
    return values;
  }

  public double[] getValues(int aParameterIndex) {
    return values[aParameterIndex];
  }

  /**
   * Returns the value at (x,y)
   *
   * @param aParameterIndex the index of the parameter
   * @param x x ordinate in the tile
   * @param y y ordinate in the tile
   * @return the value at (x,y)
   */
  public double getValueAt(int aParameterIndex, int x, int y) {
    // Row-major layout with no bounds check; an x beyond the width silently reads the next row,
    // and only the flat index is range-checked.
    return values[aParameterIndex][y * fWidth + x];
  }

  /**
   * Each inner array contains two values, the lowest and highest value in the tile. The outer array indicates the parameter index.
   * The values can be null, since not every tile may have high/low info.
   *
   * @return The lowest and highest value in the tile. Each parameter has an entry in the outer array.
   */
  public Double[][] getMinMaxValues() {
    return minMaxValues;
  }

}
