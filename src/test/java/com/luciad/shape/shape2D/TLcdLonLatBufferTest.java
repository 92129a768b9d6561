package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import org.junit.jupiter.api.Test;

class TLcdLonLatBufferTest {

  private static final double WIDTH = 10000;
  private static final TLcdEllipsoid ELLIPSOID = TLcdEllipsoid.DEFAULT;

  // An axis of three points on one geodesic, so that every contour point is at WIDTH from it.
  private static TLcdLonLatBuffer buffer() {
    TLcdLonLatPoint start = new TLcdLonLatPoint( 4.0, 50.0 );
    TLcdLonLatPoint end = new TLcdLonLatPoint( 6.0, 51.0 );
    TLcdLonLatPoint middle = new TLcdLonLatPoint();
    ELLIPSOID.geodesicPointSFCT( start, end, 0.4, middle );
    TLcdLonLatPolyline axis = new TLcdLonLatPolyline();
    axis.insert2DPoint( 0, start.getX(), start.getY() );
    axis.insert2DPoint( 1, middle.getX(), middle.getY() );
    axis.insert2DPoint( 2, end.getX(), end.getY() );
    return new TLcdLonLatBuffer( axis, WIDTH, ELLIPSOID );
  }

  // Geodesic distance from aPoint to the axis, from samples every ~100 m along each axis segment.
  private static double distanceToAxis( TLcdLonLatBuffer aBuffer, ILcdPoint aPoint ) {
    double min = Double.MAX_VALUE;
    TLcdLonLatPoint sample = new TLcdLonLatPoint();
    for ( int i = 0; i + 1 < aBuffer.getPointCount(); i++ ) {
      ILcdPoint from = aBuffer.getPoint( i );
      ILcdPoint to = aBuffer.getPoint( i + 1 );
      int steps = (int) ( ELLIPSOID.geodesicDistance( from, to ) / 100 );
      for ( int k = 0; k <= steps; k++ ) {
        ELLIPSOID.geodesicPointSFCT( from, to, k / (double) steps, sample );
        min = Math.min( min, ELLIPSOID.geodesicDistance( sample, aPoint ) );
      }
    }
    return min;
  }

  @Test
  void contourPointsLieAtTheWidthFromTheAxis() {
    TLcdLonLatBuffer buffer = buffer();
    ILcd2DEditablePolygon contour = buffer.getContour();
    assertTrue( contour.getPointCount() > 8 );
    for ( int i = 0; i < contour.getPointCount(); i++ ) {
      assertEquals( WIDTH, distanceToAxis( buffer, contour.getPoint( i ) ), 1.0, "contour point " + i );
    }
  }

  @Test
  void containsPointsWithinTheWidthOnly() {
    TLcdLonLatBuffer buffer = buffer();
    ILcdPoint middle = buffer.getPoint( 1 );
    double across = Math.toDegrees( ELLIPSOID.forwardAzimuth2D( middle, buffer.getPoint( 2 ) ) ) + 90;
    TLcdLonLatPoint near = new TLcdLonLatPoint();
    TLcdLonLatPoint far = new TLcdLonLatPoint();
    ELLIPSOID.geodesicPointSFCT( middle, WIDTH * 0.9, across, near );
    ELLIPSOID.geodesicPointSFCT( middle, WIDTH * 1.1, across, far );
    assertTrue( buffer.contains2D( near ) );
    assertFalse( buffer.contains2D( far ) );
  }
}
