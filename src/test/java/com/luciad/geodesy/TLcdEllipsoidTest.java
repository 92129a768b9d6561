/*
 * Checks TLcdEllipsoid's geodesic and rhumb-line computations against one published reference line
 * on the Bessel ellipsoid. The inverse problem must recover the line's distance and starting
 * azimuth. The direct problem must land on the line's end point. A rhumb line leaving the north
 * pole must follow the meridian of its far end. Each test builds a fresh ellipsoid through
 * bessel().
 */
package com.luciad.geodesy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.shape.shape2D.TLcdLonLatPoint;
import org.junit.jupiter.api.Test;

class TLcdEllipsoidTest {

  /**
   * Turns sexagesimal parts into decimal degrees, for example 55, 45, 0 gives 55.75; a southern
   * latitude is negated as a whole, as in TO.
   */
  private static double degrees( double aDegrees, double aMinutes, double aSeconds ) {
    return aDegrees + aMinutes / 60 + aSeconds / 3600;
  }

  // Vincenty (1975), test line (a) on the Bessel ellipsoid: from 55 45 N to 33 26 S, 108 13 E of it,
  // the geodesic is 14110526.170 m long and leaves at azimuth 96 36 08.79960.
  private static final TLcdLonLatPoint FROM = new TLcdLonLatPoint( 0, degrees( 55, 45, 0 ) );
  private static final TLcdLonLatPoint TO = new TLcdLonLatPoint( degrees( 108, 13, 0 ), -degrees( 33, 26, 0 ) );
  private static final double DISTANCE = 14110526.170;
  private static final double AZIMUTH = degrees( 96, 36, 8.79960 );

  private static TLcdEllipsoid bessel() {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    // The two values are the well-known Bessel semi-major axis in metres and its inverse
    // flattening.
    ellipsoid.initializeA1OverF( 6377397.155, 299.1528128 );
    return ellipsoid;
  }

  @Test
  void inverseProblemGivesThePublishedDistanceAndAzimuth() {
    TLcdEllipsoid ellipsoid = bessel();
    assertEquals( DISTANCE, ellipsoid.geodesicDistance( FROM, TO ), 0.001 );
    // The azimuth comes back in radians, so it is converted; the tolerance is 0.0001 arc seconds
    // expressed in degrees.
    assertEquals( AZIMUTH, Math.toDegrees( ellipsoid.forwardAzimuth2D( FROM, TO ) ), 0.0001 / 3600 );
  }

  @Test
  void directProblemReachesThePublishedEndPoint() {
    TLcdLonLatPoint end = new TLcdLonLatPoint();
    // Here the azimuth is passed in degrees, and the end point is written into end; 1e-7 degrees
    // of latitude is about 1 cm on the ground.
    bessel().geodesicPointSFCT( FROM, DISTANCE, AZIMUTH, end );
    assertEquals( TO.getX(), end.getX(), 1e-7 );
    assertEquals( TO.getY(), end.getY(), 1e-7 );
  }

  @Test
  void rhumblineFromAPoleRunsAlongTheMeridianOfItsOtherEnd() {
    // The pole is stored at longitude 0, but the segment runs down the 10 E meridian.
    TLcdLonLatPoint pole = new TLcdLonLatPoint( 0, 90 );
    TLcdLonLatPoint end = new TLcdLonLatPoint( 10, 0 );
    assertTrue( TLcdEllipsoidRhumblineUtil.contains2D( bessel(), pole, end, new TLcdLonLatPoint( 10, 45 ) ) );
    assertFalse( TLcdEllipsoidRhumblineUtil.contains2D( bessel(), pole, end, new TLcdLonLatPoint( 0, 45 ) ) );
  }
}
