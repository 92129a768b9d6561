/*
 * Builds a WGS 72 datum as a seven-parameter shift to the default TLcdGeodeticDatum. It checks the
 * datum on geocentric coordinates in both directions, and then on a geodetic point through
 * TLcdGeoReference2GeoReference.
 */
package com.luciad.geodesy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import org.junit.jupiter.api.Test;

class TLcdGeodeticDatumTest {

  /**
   * One arc second in radians, used to express the rotation parameter.
   */
  private static final double ARC_SECOND = Math.PI / 180 / 3600;

  // WGS 72 to WGS 84 as a seven-parameter (position vector) shift: tZ 4.5 m, rZ 0.554",
  // scale +0.219 ppm, on the WGS 72 ellipsoid.
  private static TLcdGeodeticDatum wgs72() {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeA1OverF( 6378135, 298.26 );
    // The arguments are three translations in metres, three rotations in radians, the scale factor
    // 1 + 0.219e-6, the ellipsoid, the reference datum and the name.
    return new TLcdGeodeticDatum( 0, 0, 4.5, 0, 0, 0.554 * ARC_SECOND, 1 + 0.219e-6, ellipsoid, new TLcdGeodeticDatum(), "WGS 72" );
  }

  @Test
  void sevenParameterShiftGivesThePublishedGeocentricPointAndBack() {
    // Published worked example of this shift (geocentric, metres).
    TLcdGeodeticDatum datum = wgs72();
    TLcdXYZPoint shifted = new TLcdXYZPoint();
    datum.datum2refGeocSFCT( new TLcdXYZPoint( 3657660.66, 255768.55, 5201382.11 ), shifted );
    // The forward shift is checked to 0.01 m, but the round trip below is held to 1e-6 m, so
    // ref2datumGeocSFCT must undo datum2refGeocSFCT almost exactly.
    assertEquals( 3657660.78, shifted.getX(), 0.01 );
    assertEquals( 255778.43, shifted.getY(), 0.01 );
    assertEquals( 5201387.75, shifted.getZ(), 0.01 );
    TLcdXYZPoint back = new TLcdXYZPoint();
    datum.ref2datumGeocSFCT( shifted, back );
    assertEquals( 3657660.66, back.getX(), 1e-6 );
    assertEquals( 255768.55, back.getY(), 1e-6 );
    assertEquals( 5201382.11, back.getZ(), 1e-6 );
  }

  @Test
  void geodeticPointMovesToThePublishedPositionOnTheReferenceDatum() throws Exception {
    // Published worked example: 55 N 4 E at height 0 on WGS 72 is 55 00 00.090 N, 4 00 00.554 E,
    // 3.22 m on WGS 84.
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(
        new TLcdGeodeticReference( wgs72() ), new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );
    TLcdLonLatHeightPoint wgs84 = new TLcdLonLatHeightPoint();
    transformation.sourcePoint2destinationSFCT( new TLcdLonLatHeightPoint( 4, 55, 0 ), wgs84 );
    // The longitude and latitude differences are turned from degrees into arc seconds by
    // multiplying by 3600 and are compared to 0.001 arc second; the height is in metres.
    assertEquals( 0.554, ( wgs84.getX() - 4 ) * 3600, 0.001 );
    assertEquals( 0.090, ( wgs84.getY() - 55 ) * 3600, 0.001 );
    assertEquals( 3.22, wgs84.getZ(), 0.01 );
  }
}
