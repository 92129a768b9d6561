package com.luciad.internal.shape;

/**
 * Describes possible winding orders of a polygon.
 */
public enum WindingOrder {

  /**
   * <p>A polygon with clockwise winding order.</p>
   */
  CLOCKWISE(0),

  /**
   * <p>A polygon with counter-clockwise winding order.</p>
   */
  COUNTERCLOCKWISE(1),

  /**
   * <p>An invalid polygon, for which no winding order can be determined.</p>
   */
  INVALID(-1);

  /**
   * Clockwise is 0, counterclockwise is 1 and invalid is -1; fromValue depends on this mapping, so
   * changing a value affects both methods.
   */
  private int fValue;


  private WindingOrder(int aValue) {
    this.fValue = aValue;
  }

  /**
   * <p>Returns the value of this winding order.</p>
   * @return The value of this winding order: {@code 0} for a clockwise-oriented polygon, {@code 1}
   * for a counter-clockwise oriented polygon, or {@code -1} for an invalid polygon.
   */
  public int getValue() {
    return fValue;
  }

  /**
   * <p>Returns the winding order ({@link #CLOCKWISE} or {@link #COUNTERCLOCKWISE}) that corresponds to
   * the given value. The value can be either {@code 0} for a clockwise-oriented polygon or {@code 1}
   * for a counter-clockwise oriented polygon.</p>
   * <p>For any other value, {@link #INVALID} is returned.</p>
   * @param aValue The value of this winding order, either {@code 0} for a clockwise-oriented polygon or {@code 1}
   *               for a counter-clockwise oriented polygon.
   */
  public static WindingOrder fromValue(int aValue) {
    // Every value other than 0 and 1 maps to INVALID, including -1, so fromValue(getValue()) gives
    // back the same constant for all three.
    switch (aValue) {
      case 0 : {
        return CLOCKWISE;
      }
      case 1 : {
        return COUNTERCLOCKWISE;
      }
      default : {
        return INVALID;
      }
    }
  }
}
