package com.luciad.geometry.cartesian;

import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.shape.TLcdValuedPolygon;
import com.luciad.shape.shape2D.TLcdXYFloatPolygon;

/**
 * Class implementing the ILcdContourFactory. This one is using the
 * TLcdXYFloatPolygon class to contain the isocontour lines coordinates as well as the
 * TLcdValuedPolygon class to give a contour line a value.
 */
public class TLcdContourFactory implements ILcdContourFactory {

  @Override
  public ILcdValuedPolygon createContour( double[] aXPoints, double[] aYPoints, int aNumberOfPoints, double aContourValue ) {
    // Coordinates are interleaved as x, y pairs, followed by four extra floats, which are two more
    // points.
    float[] points = new float[2 * aNumberOfPoints + 4];

    // Regular coordinates.

    for ( int i = 0; i < aNumberOfPoints; i++ ) {
      points[2 * i] = (float) aXPoints[i];
      points[2 * i + 1] = (float) aYPoints[i];
    }

    // The two extra points are filled with a sentinel value.

    for ( int i = 2 * aNumberOfPoints; i < 2 * aNumberOfPoints + 4; i++ ) {
      // The two trailing points are filled with -Float.MAX_VALUE as a sentinel.
      points[i] = -Float.MAX_VALUE;
    }

    TLcdXYFloatPolygon polygon = new TLcdXYFloatPolygon( points, true, false, false );

    // The orientation is computed from the stored coordinates and set on the polygon, so later
    // consumers do not have to recompute it.
    polygon.setOrientation( TLcdCartesian.orientation2D( polygon ) );

    return new TLcdValuedPolygon( polygon, aContourValue );
  }

}
