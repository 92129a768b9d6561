package com.luciad.ogc.data;

/**
 * A variant of a position object that is meant for 2-dimensional coordinates.
 */
public class PositionType2DObject extends PositionObject {


  /**
   * Only setCoordinates and the two-argument constructor ensure exactly two coordinates. The
   * inherited addCoordinate can still append more.
   */
  public PositionType2DObject() {
  }


  public PositionType2DObject( double aX, double aY ) {
    super(aX, aY);
  }

  /**
   * Convenience method that replaces all coordinates of this position by the two given ones.
   *
   * @param aX Horizontal coordinate.
   * @param aY Vertical coordinate.
   */
  public void setCoordinates( double aX, double aY ) {
    //Clear all previous coordinates:
    for ( int c = super.getCoordinateCount()-1; c >= 0; c-- ) {
      // Removing from the end keeps the lower indexes valid while the loop runs.
      super.removeCoordinateAt( c );
    }
    super.addCoordinate( aX );
    super.addCoordinate( aY );
  }
}
