/*
 * Tests TLcdTransverseMercator in three ways. First, forward on the Clarke 1866 ellipsoid against
 * published values. Second, a southern UTM zone, forward and back through
 * TLcdGeoReference2GeoReference. Third, a sphere round trip with a nonzero origin latitude. In the
 * first test the grid reference carries the scale factor and offsets, so the projection is built
 * only from central meridian and origin latitude.
 */
package com.luciad.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import org.junit.jupiter.api.Test;

class TLcdTransverseMercatorTest {

  @Test
  void geodeticToGridGivesTheTextbookPoint() throws Exception {
    // Snyder, Map Projections - A Working Manual, transverse Mercator on the Clarke 1866 ellipsoid:
    // 40.5 N, 73.5 W, central meridian 75 W, k0 0.9996 gives x 127106.5 m, y 4484124.4 m.
    TLcdEllipsoid clarke1866 = new TLcdEllipsoid();
    clarke1866.initializeAB( 6378206.4, 6356583.8 );
    TLcdGeodeticDatum datum = new TLcdGeodeticDatum( clarke1866, "Clarke 1866" );
    // The scale 0.9996 is the k0 of the published case, and the false easting and northing are
    // zero, so the result is compared directly with the published x and y.
    TLcdGridReference grid = new TLcdGridReference( datum, new TLcdTransverseMercator( -75, 0 ), 0, 0, 0.9996, 1, 0 );
    TLcdXYZPoint xy = new TLcdXYZPoint();
    new TLcdGeoReference2GeoReference( new TLcdGeodeticReference( datum ), grid )
        .sourcePoint2destinationSFCT( new TLcdLonLatHeightPoint( -73.5, 40.5, 0 ), xy );
    assertEquals( 127106.5, xy.getX(), 0.1 );
    assertEquals( 4484124.4, xy.getY(), 0.1 );
  }

  @Test
  void utmGridToGeodeticInvertsGeodeticToGrid() throws Exception {
    // A southern zone 33 point 2 degrees off the central meridian.
    TLcdGeoReference2GeoReference transformation =
        new TLcdGeoReference2GeoReference( new TLcdGeodeticReference( new TLcdGeodeticDatum() ), new TLcdUTMGrid( 33, false ) );
    TLcdXYZPoint xy = new TLcdXYZPoint();
    transformation.sourcePoint2destinationSFCT( new TLcdLonLatHeightPoint( 17.0, -34.0, 0 ), xy );
    // The point lies east of the false easting and south of the false northing.
    // (about 184.7 km east of 500000 and 3764 km south of 10000000; a wrong false easting,
    // northing or hemisphere is off by far more than the kilometre allowed here).
    assertEquals( 500000 + 184700, xy.getX(), 1000 );
    assertEquals( 10000000 - 3764000, xy.getY(), 1000 );
    TLcdLonLatHeightPoint back = new TLcdLonLatHeightPoint();
    // Inverting the computed grid point must return the input within 1e-8 degrees, so forward and
    // inverse agree on the false offsets and hemisphere.
    transformation.destinationPoint2sourceSFCT( xy, back );
    assertEquals( 17.0, back.getX(), 1e-8 );
    assertEquals( -34.0, back.getY(), 1e-8 );
  }

  @Test
  void sphereInverseKeepsTheHemisphereOfAPointSouthOfTheOrigin() throws Exception {
    // With origin latitude 30, a point at latitude 10 has a negative northing but lies north of
    // the equator.
    TLcdTransverseMercator projection = new TLcdTransverseMercator( 0, 30 );
    TLcdXYPoint xy = new TLcdXYPoint();
    projection.lonlatheight2worldOnSphereSFCT( new TLcdLonLatHeightPoint( 5, 10, 0 ), 6371000, xy );
    TLcdLonLatPoint back = new TLcdLonLatPoint();
    // The round trip must restore both coordinates within 1e-8 degrees.
    projection.world2lonlatOnSphereSFCT( xy, 6371000, back );
    assertEquals( 5, back.getX(), 1e-8 );
    assertEquals( 10, back.getY(), 1e-8 );
  }
}
