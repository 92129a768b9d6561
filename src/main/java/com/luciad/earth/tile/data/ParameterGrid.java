package com.luciad.earth.tile.data;

/**
 * <p>Holds parameter values on a (rectangular and regular) grid. The values are stored as a <tt>double</tt> per grid point, and can be accessed both via an underlying <tt>double[]</tt> array, as via
 * a get method. Per parameter, two boxed <tt>Double</tt> values are also available via get methods.</p>
 */
public class ParameterGrid {

  /**
   * Outer index is the parameter, inner index is the grid point in row-major order (y * width +
   * x).
   */
  private final double[][] parameterValues;  //values are stored as 1D
  private final int fWidth; //number of grid points in the horizontal direction
  private final int fHeight; //number of grid points in the vertical direction
  /**
   * Outer index is the parameter; each inner array is expected to hold two entries, read as [0]
   * and [1].
   */
  private final Double[][] boxedValues; //two values per parameter (May be used to provide min and max values)


  /**
   * Creates a new ParameterGrid instance with the given parameter values.
   *
   * @param aValues an array with <tt>width</tt> * <tt>height</tt> double values corresponding to the grid points.
   * @param aWidth  the number of the grid points in the horizontal direction).
   * @param aHeight the number of the grid points in the vertical direction.
   * @param aFirstBoxedValue a first boxed value. (May be used to provide min and max values)
   * @param aSecondBoxedValue a second boxed value. (May be used to provide min and max values)
   */
  public ParameterGrid( double[] aValues, int aWidth, int aHeight, Double aFirstBoxedValue, Double aSecondBoxedValue ) {
    // Wraps the single array and the two boxed values into one-parameter jagged arrays; the values
    // array itself is not copied.
    this( new double[][] { aValues }, aWidth, aHeight, new Double[][]{{aFirstBoxedValue, aSecondBoxedValue}});
  }


  /**
   * Creates a new ParameterGrid instance with the given parameter values.
   *
   * @param aValues      an array with <tt>width</tt> * <tt>height</tt> double values corresponding to the grid points.
   * @param aWidth       the number of the grid points in the horizontal direction).
   * @param aHeight      the number of the grid points in the vertical direction.
   * @param aBoxedValues a list of boxed values. (May be used to provide min and max values)
   */
  public ParameterGrid( double[][] aValues, int aWidth, int aHeight, Double[][] aBoxedValues) {
    // Arrays are kept by reference and not validated; lengths are assumed to match width * height
    // and the parameter count.
    parameterValues = aValues;
    fWidth = aWidth;
    fHeight = aHeight;
    boxedValues = aBoxedValues;
  }

  /**
   * Returns the x-resolution of the grid.
   *
   * @return the x-resolution.
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * Returns the y-resolution of the grid.
   *
   * @return the y-resolution.
   */
  public int getHeight() {
    return fHeight;
  }


  /**
   * Gets the number of parameters.
   *
   * @return The number of parameters.
   */
  public int getParameterCount() {
    // Counts parameters by the outer values array only; the boxed values array is assumed to have
    // the same length.
    return parameterValues.length;
  }

  /**
   * Returns all parameter values.
   *
   * @return An jagged array of size ([getParameterCount()], height * width) containing the parameter values.
   */
  public double[][] getAllParameterValues(){ return parameterValues; }


  /**
   * Returns the parameter values for a given parameter.
   * 
   * @param aParameter the parameter index.
   *
   * @return An array with all parameter values for the given parameter as <tt>double</tt> elements.
   */
  public double[] getParameterValues(int aParameter){
    return parameterValues[aParameter];
  }  

  /**
   * Returns the parameter value for a given parameter at the specified x and y indices.
   * 
   * @param aParameter the parameter index.
   * @param aIndexX index along the x axis
   * @param aIndexY index along the y axis
   *
   * @return the corresponding parameter value for a given parameter.
   */
  public double valueAt(int aParameter, int aIndexX, int aIndexY) {
    // Row-major lookup: on a 4-wide grid, x = 1, y = 2 reads element 2 * 4 + 1 = 9. No bounds
    // check on x, so an x of width or more silently reads the next row.
    return parameterValues[aParameter][aIndexY * fWidth + aIndexX];
  }


  /**
   * Returns the first boxed value.
   *
   * @param aParameter the parameter index.
   *
   * @return The first boxed value for the given parameter, or <code>null</code> if not set.
   */
  public Double getFirstBoxedValue( int aParameter) {
    // Requires boxedValues to be non-null and to hold at least one entry for this parameter.
    return boxedValues[aParameter][0];
  }

  /**
   * Returns the second boxed value.
   *
   * @param aParameter the parameter index.
   *
   * @return The second boxed value for the given parameter, or <code>null</code> if not set.
   */
  public Double getSecondBoxedValue( int aParameter) {
    // Requires at least two entries for this parameter.
    return boxedValues[aParameter][1];
  }

  /**
   * Returns all boxed values.
   *
   * @return The jagged array of all boxed values. For each parameter two Double values may be stored e.g. min and max value.
   */
  public Double[][] getAllBoxedValues(){ return boxedValues; }

}
