package com.luciad.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

/**
 * <p>
 * This class is a contour builder that builds contours in cartesian coordinates.
 * The contours consist of TLcdXYPolygon.
 * It uses a function to consume the contour and do something with it.
 * </p>
 */
public class TLcdXYComplexPolygonContourBuilder implements ILcdContourBuilder {
  private final ContourBuilder builder;

  /**
   * Constructs a contour builder with the given consumer.
   *
   * @param aFunction will be used to consume the contours
   */
  public TLcdXYComplexPolygonContourBuilder( ILcdFunction aFunction ) {
    this( aFunction, false );
  }

  /**
   * Constructs a contour builder with the given consumer.
   *
   * @param aFunction            will be used to consume the contours
   * @param aSplitComplexPolygon whether complex polygons are split.
   */
  public TLcdXYComplexPolygonContourBuilder( ILcdFunction aFunction, boolean aSplitComplexPolygon ) {
    // This anonymous ContourBuilder supplies the cartesian variant: isCartesian is true and its
    // polygons are built from XY points.
    builder = new ContourBuilder( aFunction, aSplitComplexPolygon ) {
      @Override
      boolean isCartesian() {
        return true;
      }

      @Override
      ILcdPolygon createPolygon( double[] aXCoordinates, double[] aYCoordinates, int aPointCount ) {
        // The ring holds exactly aPointCount points with no repeated closing point, and entries
        // beyond aPointCount are ignored.
        ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[ aPointCount ];
        for ( int i = 0; i < aPointCount; i++ ) {
          points[ i ] = new TLcdXYPoint( aXCoordinates[ i ], aYCoordinates[ i ] );
        }
        TLcd2DEditablePointList pointList = new TLcd2DEditablePointList( points, false );
        return new TLcdXYPolygon( pointList );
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
