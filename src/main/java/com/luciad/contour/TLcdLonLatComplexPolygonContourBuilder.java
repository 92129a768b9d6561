package com.luciad.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

/**
 * <p>
 * This class is a contour builder that builds contours in lon/lat coordinates.
 * The contours consist of TLcdLonLatPolygon.
 * It uses a function to consume the contour and do something with it.
 * </p>
 */
public class TLcdLonLatComplexPolygonContourBuilder implements ILcdContourBuilder {
  private final ContourBuilder builder;

  /**
   * Constructs a contour builder with the given consumer.
   *
   * @param aFunction will be used to consume the contours
   */
  public TLcdLonLatComplexPolygonContourBuilder( ILcdFunction aFunction ) {
    this( aFunction, false );
  }

  /**
   * Constructs a contour builder with the given consumer.
   *
   * @param aFunction            will be used to consume the contours
   * @param aSplitComplexPolygon whether complex polygons are split.
   */
  public TLcdLonLatComplexPolygonContourBuilder( ILcdFunction aFunction, boolean aSplitComplexPolygon ) {
    // This anonymous ContourBuilder supplies the geodetic variant: isCartesian is false and its
    // polygons are built from lon/lat points.
    builder = new ContourBuilder( aFunction, aSplitComplexPolygon ) {
      @Override
      boolean isCartesian() {
        return false;
      }

      @Override
      ILcdPolygon createPolygon( double[] aXCoordinates, double[] aYCoordinates, int aPointCount ) {
        // The ring is built from exactly aPointCount points with no repeated closing point. Array
        // entries beyond aPointCount are ignored.
        ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[ aPointCount ];
        for ( int i = 0; i < aPointCount; i++ ) {
          points[ i ] = new TLcdLonLatPoint( aXCoordinates[ i ], aYCoordinates[ i ] );
        }
        // The second argument of the point list is false here, matching the polyline builders.
        TLcd2DEditablePointList pointList = new TLcd2DEditablePointList( points, false );
        return new TLcdLonLatPolygon( pointList );
      }
    };
  }

  @Override
  public void createContour( double[] aXCoordinates, double[] aYCoordinates, int aPointCount, boolean aClosed ) {
    builder.createContour( aXCoordinates, aYCoordinates, aPointCount, aClosed );
  }

  @Override
  public void startLevel( ILcdInterval aInterval ) {
    builder.startLevel( aInterval );
  }

  @Override
  public void startLevel( double aValue ) {
    builder.startLevel( aValue );
  }

  @Override
  public void endLevel() {
    builder.endLevel();
  }

}
