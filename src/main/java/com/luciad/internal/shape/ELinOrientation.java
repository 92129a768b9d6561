package com.luciad.internal.shape;

/**
 * Represents the orientation of a linear ring.
 */
public enum ELinOrientation {

  /**
   * Indicates the polygon is oriented in the clockwise direction.
   */
  CLOCKWISE( 0 ),
  /**
   * Indicates the polygon is oriented in the counterclockwise direction.
   */
  COUNTERCLOCKWISE( 1 ),
  /**
   * Indicates the polygon has an invalid orientation.
   */
  INVALID( -1 );

  /**
   * The value is 0 for CLOCKWISE, 1 for COUNTERCLOCKWISE and -1 for INVALID.
   * fromPolygonOrientation maps it back.
   */
  private int polygonOrientation;

  ELinOrientation( int aPolygonOrientation ) {
    polygonOrientation = aPolygonOrientation;
  }

  /**
   * @return the polygon orientation constant (0 for clockwise, 1 for counterclockwise),
   * or -1 in the case of an <strong>invalid</strong> polygon orientation.
   */
  public int getPolygonOrientation() {
    return polygonOrientation;
  }

  /**
   * Returns the <code>ELinOrientation</code> corresponding to the given polygon orientation integer.
   *
   * @param aPolygonOrientation an <code>int</code> value that represents a supported orientation
   *                            (0 for clockwise, 1 for counterclockwise).
   * @return the corresponding ELinOrientation or INVALID if no match could be found
   */
  public static ELinOrientation fromPolygonOrientation( int aPolygonOrientation ) {
    // Any value other than 0 or 1, including -1, maps to INVALID. This makes the conversion total,
    // and INVALID round-trips.
    switch ( aPolygonOrientation ) {
    case 0:
      return CLOCKWISE;
    case 1:
      return COUNTERCLOCKWISE;
    default:
      return INVALID;
    }
  }
}
