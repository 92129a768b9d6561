package com.luciad.contour;

import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

/**
 * <p>
 * This class is a contour builder that builds contours in lon/lat coordinates.
 * The contours consist of TLcdLonLatPolyline.
 * It uses a function to consume the contour and do something with it.
 * </p>
 */
public class TLcdLonLatPolylineContourBuilder implements ILcdContourBuilder {

  private ILcdInterval interval;
  private Double level;
  private ILcdFunction function;

  /**
   * Constructs a contour builder with the given consumer.
   *
   * @param aFunction will be used to consume the contours when they are created
   */
  public TLcdLonLatPolylineContourBuilder( ILcdFunction aFunction ) {
    function = aFunction;
  }

  /**
   * This method is called to create a simple contour.
   *
   * @param aXCoordinates a double array with x-coordinates; longitudes
   * @param aYCoordinates a double array with y-coordinates; latitudes
   * @param aPointCount   the number of points for the polyline
   * @param aClosed       if the contour must be built as a closed shape or not
   */
  @Override
  public void createContour( double[] aXCoordinates,
                             double[] aYCoordinates,
                             int aPointCount,
                             boolean aClosed ) {
    ILcdPolyline closedPolyline = createPolyline( aXCoordinates, aYCoordinates, aPointCount, aClosed );
    // Which contour type the consumer gets depends on the last startLevel overload: a valued
    // contour for a special value, an interval contour for an interval.
    if ( level != null ) {
      TLcdValuedContour valuedGeometry = new TLcdValuedContour( closedPolyline, level );
      function.applyOn( valuedGeometry );
    } else if ( interval != null ) {
      TLcdIntervalContour intervalShape = new TLcdIntervalContour( closedPolyline, interval );
      function.applyOn( intervalShape );
    } else {
      // This branch is reached when createContour is called before any startLevel, not when
      // endLevel is.
      throw new IllegalStateException( "endLevel called without startLevel" );
    }
  }

  /**
   * This method is called to start a level with a valid interval.
   *
   * @param aInterval The interval associated with the current level.
   */
  @Override
  public void startLevel( ILcdInterval aInterval ) {
    // Each startLevel clears the other field, so only the most recent kind of level is active.
    interval = aInterval;
    level = null;
  }

  /**
   * This method is called to start a special level.
   *
   * @param aValue the value of the current level.
   */
  @Override
  public void startLevel( double aValue ) {
    // The primitive value is autoboxed into a Double, so null can mean "no value level" here.
    level = aValue;
    interval = null;
  }

  @Override
  public void endLevel() {
    // Nothing to do in this implementation.
  }


  private ILcdPolyline createPolyline(  double[] aXCoordinates,
                                       double[] aYCoordinates,
                                       int aPointCount,
                                       boolean aClosed) {
    // A closed contour gets one extra slot, so that the first point can be repeated at the end.
    // For example, 4 points with aClosed true give an array of 5.
    ILcd2DEditablePoint[] pts = new ILcd2DEditablePoint[aPointCount+ (aClosed ? 1 : 0)];
    for ( int i = 0; i < aPointCount; i++ ) {
      pts[ i ] = new TLcdLonLatPoint( aXCoordinates[ i ], aYCoordinates[ i ] );
    }
    if (aClosed) {
      // The closing point is a clone and not a shared reference, so editing one end of the
      // polyline does not move the other.
      pts[pts.length-1] = (ILcd2DEditablePoint) pts[0].clone();
    }
    TLcd2DEditablePointList pointList = new TLcd2DEditablePointList( pts, false );
    return new TLcdLonLatPolyline( pointList );
  }

}
