/*
 * Tests TLcdLonLatBuffer on the default ellipsoid. The contour must lie at the width from the
 * axis, and contains2D must accept points inside that width and reject points beyond it. Around
 * bends the contour rounds the outer side and meets at a corner on the inner side, and a clone
 * must own its axis. Distances to the axis come from sampling the axis geodesics about every 100
 * m, so they slightly overestimate the true distance.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import org.junit.jupiter.api.Test;

class TLcdLonLatBufferTest {

  /**
   * Expected distance from the axis to the contour, in metres.
   */
  private static final double WIDTH = 10000;
  private static final TLcdEllipsoid ELLIPSOID = TLcdEllipsoid.DEFAULT;

  // An axis of three points on one geodesic, so that every contour point is at WIDTH from it.
  private static TLcdLonLatBuffer buffer() {
    TLcdLonLatPoint start = new TLcdLonLatPoint( 4.0, 50.0 );
    TLcdLonLatPoint end = new TLcdLonLatPoint( 6.0, 51.0 );
    TLcdLonLatPoint middle = new TLcdLonLatPoint();
    // Fraction 0.4 puts the middle point on the start-end geodesic, so the axis has no bend.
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
    // Walks consecutive points taken from the buffer itself, so the distance is to the buffer's
    // own axis.
    for ( int i = 0; i + 1 < aBuffer.getPointCount(); i++ ) {
      ILcdPoint from = aBuffer.getPoint( i );
      ILcdPoint to = aBuffer.getPoint( i + 1 );
      // About 100 m per step. A point 10 km away is at most 50 m along the axis from a sample,
      // which adds sqrt(10000² + 50²) − 10000 ≈ 0.125 m to the measured distance.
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
    // Makes sure there are enough contour points for the per-point check below to mean something.
    assertTrue( contour.getPointCount() > 8 );
    for ( int i = 0; i < contour.getPointCount(); i++ ) {
      // The 1 m tolerance covers the sampling error of at most about 0.125 m.
      assertEquals( WIDTH, distanceToAxis( buffer, contour.getPoint( i ) ), 1.0, "contour point " + i );
    }
  }

  @Test
  void containsPointsWithinTheWidthOnly() {
    TLcdLonLatBuffer buffer = buffer();
    ILcdPoint middle = buffer.getPoint( 1 );
    // The forward azimuth at the middle point plus 90 points perpendicular to the straight axis,
    // to its right.
    double across = Math.toDegrees( ELLIPSOID.forwardAzimuth2D( middle, buffer.getPoint( 2 ) ) ) + 90;
    TLcdLonLatPoint near = new TLcdLonLatPoint();
    TLcdLonLatPoint far = new TLcdLonLatPoint();
    // 0.9 and 1.1 times the width put one point 1 km inside the contour and one 1 km outside it.
    ELLIPSOID.geodesicPointSFCT( middle, WIDTH * 0.9, across, near );
    ELLIPSOID.geodesicPointSFCT( middle, WIDTH * 1.1, across, far );
    assertTrue( buffer.contains2D( near ) );
    assertFalse( buffer.contains2D( far ) );
  }

  // An axis of 40 km segments with a 60 degree left turn and then a 90 degree right turn: the
  // contour keeps WIDTH from the axis, rounds the outer side of each bend and meets on the inner.
  @Test
  void contourFollowsTheWidthAroundBends() {
    // Turns are in degrees relative to the previous direction: negative turns left, positive turns
    // right.
    double[] turns = {-60, 90};
    TLcdLonLatPolyline axis = new TLcdLonLatPolyline();
    axis.insert2DPoint( 0, 4.0, 50.0 );
    double azimuth = 80;
    // Builds three 40 km segments: the first heads at 80 degrees, and each later one turns by the
    // next entry of turns.
    for ( int i = 0; i <= turns.length; i++ ) {
      TLcdLonLatPoint next = new TLcdLonLatPoint();
      ELLIPSOID.geodesicPointSFCT( axis.getPoint( i ), 40000, azimuth + ( i == 0 ? 0 : turns[i - 1] ), next );
      // A geodesic's azimuth changes along it, so the direction on arrival is the back azimuth
      // from next plus 180, not the starting azimuth.
      azimuth = Math.toDegrees( ELLIPSOID.forwardAzimuth2D( next, axis.getPoint( i ) ) ) + 180;
      axis.insert2DPoint( i + 1, next.getX(), next.getY() );
    }
    TLcdLonLatBuffer buffer = new TLcdLonLatBuffer( axis, WIDTH, ELLIPSOID );
    ILcd2DEditablePolygon contour = buffer.getContour();
    for ( int i = 0; i < contour.getPointCount(); i++ ) {
      // Every contour point must keep at least 9.9 km from the axis; inner corner points may lie
      // farther.
      assertTrue( distanceToAxis( buffer, contour.getPoint( i ) ) >= WIDTH * 0.99, "contour point " + i );
    }
    for ( int i = 1; i <= turns.length; i++ ) {
      ILcdPoint vertex = axis.getPoint( i );
      // Direction of travel arriving at the vertex, from the back azimuth to the previous point
      // plus 180.
      double in = Math.toDegrees( ELLIPSOID.forwardAzimuth2D( vertex, axis.getPoint( i - 1 ) ) ) + 180;
      double half = Math.toRadians( turns[i - 1] / 2 );
      // The bisector to the right of the mean direction is the outer side of a left turn.
      double right = in + turns[i - 1] / 2 + 90;
      double[] azimuths = {right, right + 180};
      for ( double side : azimuths ) {
        // True for the right bisector of a left turn or the left bisector of a right turn.
        boolean outer = ( side == right ) == ( turns[i - 1] < 0 );
        // On the inner side the offset edges meet at WIDTH / cos(half). For the 90 degree turn
        // that is 10000 / 0.7071 ≈ 14142 m, and for the -60 turn it is 10000 / 0.866 ≈ 11547 m.
        double scale = outer ? 1 : 1 / Math.cos( half );
        TLcdLonLatPoint near = new TLcdLonLatPoint();
        TLcdLonLatPoint far = new TLcdLonLatPoint();
        // Probes 5% inside and 5% outside the expected contour distance along each bisector.
        ELLIPSOID.geodesicPointSFCT( vertex, WIDTH * 0.95 * scale, side, near );
        ELLIPSOID.geodesicPointSFCT( vertex, WIDTH * 1.05 * scale, side, far );
        String where = "bend " + i + ( outer ? " outer" : " inner" );
        assertTrue( buffer.contains2D( near ), where );
        assertFalse( buffer.contains2D( far ), where );
      }
    }
  }

  // Moving a clone leaves the original buffer where it was.
  @Test
  void cloneHasItsOwnAxis() {
    TLcdLonLatBuffer buffer = buffer();
    // Longitude of the first axis point before the clone is moved.
    double x = buffer.getPoint( 0 ).getX();
    TLcdLonLatBuffer copy = (TLcdLonLatBuffer) buffer.clone();
    // Shifts the clone one degree east; the original must keep its old longitude.
    copy.translate2D( 1.0, 0.0 );
    assertEquals( x + 1.0, copy.getPoint( 0 ).getX(), 1e-9 );
    assertEquals( x, buffer.getPoint( 0 ).getX(), 1e-9 );
  }
}
