package com.luciad.earth.tileset.datatype;

/**
 * The result of a terrain tile elevation request. It holds a two-dimensional grid of elevation
 * values with "post-spacing" between the values. The grid has a standard width and height.
 * <p>
 * Elevations are indexed from top to bottom, left to right, with index 0 being located at the
 * top-left, index {@code getWidth()-1} at the top-right, and the last index located at the bottom-right:
 * <pre>
 * [ 0 ][ 1 ] [ 2 ] ... [ {@code getWidth()-1} ]
 * [ {@code getWidth()} ] [{@code getWidth()} + 1]                           [2 * {@code getWidth()-1}]
 * ...
 * <pre>
 */
public class TLcdEarthElevationData extends TLcdEarthMultivaluedData {

  /**
   * Creates a new TLcdEarthElevationData with the given parameters. No minimum or maximum
   * elevation values are provided.
   *
   * @param aElevations the matrix containing all the elevations
   * @param aWidth the width of the matrix
   * @param aHeight the height of the matrix
   */
  public TLcdEarthElevationData(double[] aElevations, int aWidth, int aHeight) {
    // Passes null for both bounds, so getMinElevation and getMaxElevation return null for data
    // built this way.
    super(aElevations, aWidth, aHeight, null, null);
  }

  /**
   * Creates a new TLcdEarthElevationData with the given parameters and predefined minimum
   * and maximum values.
   *
   * @param aElevations the matrix containing all the elevations
   * @param aWidth the width of the matrix
   * @param aHeight the height of the matrix
   * @param aMinElevation the minimum elevation
   * @param aMaxElevation the maximum elevation
   */
  public TLcdEarthElevationData(double[] aElevations, int aWidth, int aHeight, double aMinElevation, double aMaxElevation) {
    // The primitive bounds are autoboxed into Doubles, so both are always non-null here.
    super(aElevations, aWidth, aHeight, aMinElevation, aMaxElevation);
  }

  /**
   * Returns the array of elevation values.
   *
   * @return the array of elevation values
   */
  public double[] getElevations() {
    // Elevation data always sits in parameter slot 0 of the multivalued grid.
    return super.getValues(0);
  }

  /**
   * Returns the elevation value in the matrix at the given column/row.
   *
   * @param aX the column
   * @param aY the row
   * @return the elevation value
   *
   * @see #getWidth
   * @see #getHeight
   */
  public double getElevation(int aX, int aY) {
    // Row-major lookup with no bounds check: on a 4-wide grid, (1, 2) reads index 9.
    return super.getValueAt(0, aX, aY);
  }

  /**
   * Returns the minimum elevation.
   *
   * @return the minimum elevation
   */
  public Double getMinElevation() {
    // May be null when the three-argument constructor was used.
    return super.getMinimumValue(0);
  }

  /**
   * Returns the maximum elevation.
   *
   * @return the maximum elevation
   */
  public Double getMaxElevation() {
    return super.getMaximumValue(0);
  }

  /**
   * Returns the length of the wrapped array, which is 1 for both constructors here.
   */
  @Override
  public int getParameterCount() {
    return super.getParameterCount();
  }

}
