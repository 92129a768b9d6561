package com.luciad.contour;

import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

/**
 * <p>
 * This class is a contour builder that builds contours in a cartesian model coordinate reference.
 * The contours consist of TLcdXYPolyline.
 * It uses a function to consume the contour and do something with it.
 * </p>
 */
public class TLcdXYPolylineContourBuilder implements ILcdContourBuilder {
  private ILcdInterval interval;
  private Double level;
  private ILcdFunction function;

  /**
   * Constructs a contour builder with the given consumer.
   *
   * @param aFunction will be used to consume the contours when they are created
   */
  public TLcdXYPolylineContourBuilder( ILcdFunction aFunction ) {
    function = aFunction;
  }

  /**
   * This method is called to create a simple contour.
   *
   * @param aXCoordinates a double array with x-coordinates; model coordinates
   * @param aYCoordinates a double array with y-coordinates; model coordinates
   * @param aPointCount   the number of points for the polyline
   * @param aClosed       if the contour must be built as a closed shape or not
   */
  @Override
  public void createContour( double[] aXCoordinates,
                             double[] aYCoordinates,
                             int aPointCount,
                             boolean aClosed ) {
    ILcdPolyline closedPolyline = createPolyline( aXCoordinates, aYCoordinates, aPointCount, aClosed );
    // A special value produces a valued contour, and an interval produces an interval contour.
    // Whichever startLevel was called last decides which.
    if ( level != null ) {
      TLcdValuedContour valuedGeometry = new TLcdValuedContour( closedPolyline, level );
      function.applyOn( valuedGeometry );
    } else if ( interval != null ) {
      TLcdIntervalContour intervalShape = new TLcdIntervalContour( closedPolyline, interval );
      function.applyOn( intervalShape );
    } else {
      // This branch is reached when createContour is called before any startLevel.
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
    // Setting one kind of level clears the other, so the two are never both active.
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
    // A closed contour gets one extra slot for the repeated first point. For example, 3 points
    // give an array of 4.
    ILcd2DEditablePoint[] pts = new ILcd2DEditablePoint[aPointCount+ (aClosed ? 1 : 0)];
    for ( int i = 0; i < aPointCount; i++ ) {
      pts[ i ] = new TLcdXYPoint( aXCoordinates[ i ], aYCoordinates[ i ] );
    }
    if (aClosed) {
      // The repeated point is a clone, so the start and end of the polyline can be edited
      // independently.
      pts[pts.length-1] = (ILcd2DEditablePoint) pts[0].clone();
    }
    TLcd2DEditablePointList pointList = new TLcd2DEditablePointList( pts, false );
    return new TLcdXYPolyline( pointList );
  }
}
