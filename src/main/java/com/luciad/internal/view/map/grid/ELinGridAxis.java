package com.luciad.internal.view.map.grid;

/**
 * Indicates an axis of the 2-dimensional space.
 */
public enum ELinGridAxis {

  /**
   * The axis of x-values of the 2-dimensional space.
   */
  X,

  /**
   * The axis of y-values of the 2-dimensional space.
   */
  Y;

  /**
   * Returns the axis inverse of the specified axis.
   * <p/>
   * For example, if the specified axis is the x-axis, the method returns the y-axis.
   *
   * @param aAxis the axis.
   * @return the inverted axis.
   */
  public static ELinGridAxis inverse(ELinGridAxis aAxis) {
    // A null axis is neither X nor Y, so it ends in the exception.
    if (aAxis == X) {
      return Y;
    } else if (aAxis == Y) {
      return X;
    } else {
      throw new IllegalArgumentException("Unknown axis: " + aAxis);
    }
  }

}
