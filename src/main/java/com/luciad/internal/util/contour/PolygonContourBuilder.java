/*
 * Wraps traced point arrays into polygons, tags each with the level set by the last startLevel
 * call, and passes the result to the function. A level must be started before createContour is
 * called, and each startLevel overload clears the other kind of level.
 */
package com.luciad.internal.util.contour;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.contour.TLcdIntervalContour;
import com.luciad.contour.TLcdValuedContour;
import com.luciad.shape.ILcdPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

abstract class PolygonContourBuilder implements ILcdContourBuilder {

  private ILcdInterval interval;
  private Double levelValue;
  private ILcdFunction function;

  public PolygonContourBuilder( ILcdFunction aFunction ) {
    function = aFunction;
  }

  @Override
  public void createContour( double[] aXCoordinates, double[] aYCoordinates, int aPointCount, boolean aClosed ) {
    ILcdPolygon polygon = buildPolygon( aXCoordinates, aYCoordinates, aPointCount );
    // At most one of levelValue and interval is non-null, so the order of these checks never picks
    // between two set levels.
    if ( levelValue != null ) {
      TLcdValuedContour contour = new TLcdValuedContour( polygon, levelValue );
      function.applyOn( contour );
    } else if ( interval != null ) {
      TLcdIntervalContour contour = new TLcdIntervalContour( polygon, interval );
      function.applyOn( contour );
    } else {
      // Reached only when neither startLevel overload has run yet.
      throw new IllegalStateException( "applyOnContour called without startLevel" );
    }
  }

  /**
   * Receives no closed flag, so subclasses decide the polygon shape from the points alone.
   */
  abstract ILcdPolygon buildPolygon( double[] aXCoordinates, double[] aYCoordinates, int aPointCount );

  @Override
  public void startLevel( ILcdInterval aInterval ) {
    interval = aInterval;
    levelValue = null;
  }

  @Override
  public void startLevel( double aValue ) {
    levelValue = aValue;
    interval = null;
  }

  /**
   * Leaves the level set, so later createContour calls reuse it until the next startLevel.
   */
  @Override
  public void endLevel() {
  }
}
