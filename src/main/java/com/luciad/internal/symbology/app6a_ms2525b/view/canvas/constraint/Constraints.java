/*
 * Describes a point constraint that only bounds how many points a list may hold. It offers shared
 * instances for exactly one to four points and for three or more points, and inherits the
 * enforcement itself from PointConstraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

/**
 * Simple symbology constraint that ensures that the point list is between two point counts.
 */
public class Constraints extends PointConstraint {

  /**
   * Marker that only create understands; create turns it into Integer.MAX_VALUE.
   */
  public static final int UNBOUNDED = -1;

  public static final PointConstraint SINGLE_POINT = create( 1, 1 );
  public static final PointConstraint TWO_POINTS = create( 2, 2 );
  public static final PointConstraint THREE_POINTS = create( 3, 3 );
  public static final PointConstraint FOUR_POINTS = create( 4, 4 );

  public static final PointConstraint THREE_POINTS_UNBOUNDED = create( 3, UNBOUNDED );

  private final int minPointCount;
  private final int maxPointCount;

  /**
   * Stores both bounds unchanged; unlike create, it does not translate UNBOUNDED.
   */
  public Constraints( int aMinPointCount, int aMaxPointCount ) {
    this.minPointCount = aMinPointCount;
    this.maxPointCount = aMaxPointCount;
  }

  @Override
  public int getMinPointCount() {
    return minPointCount;
  }

  @Override
  public int getMaxPointCount() {
    return maxPointCount;
  }


  /**
   * Example: create(3, UNBOUNDED) yields min 3 and max Integer.MAX_VALUE, so enforcePointCount
   * never trims such a list, while a list of two points fails.
   */
  public static PointConstraint create( int aMinPointCount, int aMaxPointCount ) {
    if ( aMaxPointCount == UNBOUNDED ) {
      aMaxPointCount = Integer.MAX_VALUE;
    }
    return new Constraints( aMinPointCount, aMaxPointCount );
  }

  @Override
  public String toString() {
    return "TLcdSimpleSymbologyConstraint(" + minPointCount + "," + maxPointCount + ')';
  }
}
