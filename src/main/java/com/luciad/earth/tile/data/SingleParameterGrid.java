package com.luciad.earth.tile.data;

/**
 * <p>Parameter grid holding the values of a single parameter. The values are stored as a <tt>double</tt> per grid point, and can be accessed both via an underlying <tt>double[]</tt> array, as via
 * a get method. Two boxed <tt>Double</tt> values are also available via get methods; they are <tt>null</tt> unless given to the constructor.</p>
 */
public class SingleParameterGrid extends ParameterGrid {

  /**
   * Creates a new SingleParameterGrid instance with the given parameter values.
   *
   * @param aValues an array with <tt>width</tt> * <tt>height</tt> double values corresponding to the grid points.
   * @param aWidth  the number of the grid points in the horizontal direction).
   * @param aHeight the number of the grid points in the vertical direction.
   */
  public SingleParameterGrid( double[] aValues, int aWidth, int aHeight ) {
    // Passes null for both boxed values, so getFirstDoubleValue and getSecondDoubleValue return
    // null for grids built this way.
    super( aValues, aWidth, aHeight, null, null );
  }

  /**
   * Creates a new SingleParameterGrid instance with the given parameter values.
   *
   * @param aValues      an array with <tt>width</tt> * <tt>height</tt> double values corresponding to the grid points.
   * @param aWidth       the number of the grid points in the horizontal direction).
   * @param aHeight      the number of the grid points in the vertical direction.
   * @param aMinimumZ    the minimum value over all grid points.
   * @param aMaximumZ    the maximum value over all grid points.
   */
  public SingleParameterGrid( double[] aValues, int aWidth, int aHeight, double aMinimumZ, double aMaximumZ) {
    // The primitive bounds are autoboxed, so both boxed values are non-null here; they are stored
    // as given and never checked against the grid values.
    super( aValues, aWidth, aHeight, aMinimumZ, aMaximumZ);
  }

  /**
   * Returns the first parameter values.
   *
   * @return An array with all parameter values for the first parameter as <tt>double</tt> elements.
   */
  public double[] getFirstParameterValues(){ return super.getParameterValues(0); }


  /**
   * Returns the parameter value for the first parameter at the specified x and y indices.
   * 
   * @param aIndexX index along the x axis
   * @param aIndexY index along the y axis
   *
   * @return the corresponding parameter value for the first parameter.
   */
  public double valueAt(int aIndexX, int aIndexY) {
    // Always reads parameter 0; the grid built by either constructor holds exactly one parameter,
    // so other indices do not exist.
    return super.valueAt(0, aIndexX, aIndexY);
  }


  /**
   * Returns the first boxed value.
   *
   * @return The first boxed value, or <code>null</code> if not set.
   */
  public Double getFirstDoubleValue() { return super.getFirstBoxedValue(0); }

  /**
   * Returns the second boxed value.
   *
   * @return The second boxed value, or <code>null</code> if not set.
   */
  public Double getSecondDoubleValue() { return super.getSecondBoxedValue(0); }

  /**
   * Gets the number of parameters.
   *
   * @return The number of parameters.
   */
  @Override
  public int getParameterCount() {
    // Returns the length of the outer values array, which is 1 for grids created through these
    // constructors.
    return super.getParameterCount();
  }

}
