/*
 * Tests TLcdLambertConformal in three ways. A point on a custom ellipsoid goes through a
 * geodetic-to-grid TLcdGeoReference2GeoReference, forward against published numbers and then back.
 * The longitude boundaries are checked near the pole. The sphere world bounds are checked against
 * the projected apex.
 */
package com.luciad.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import org.junit.jupiter.api.Test;

class TLcdLambertConformalTest {

  @Test
  void geodeticToGridGivesTheTextbookPointAndBack() throws Exception {
    // Snyder, Map Projections - A Working Manual, Lambert conformal conic on the Clarke 1866
    // ellipsoid: standard parallels 33 and 45 N, origin 23 N 96 W; 35 N 75 W gives
    // x 1894410.9 m, y 1564649.5 m.
    TLcdEllipsoid clarke1866 = new TLcdEllipsoid();
    // Semi-major and semi-minor axes, in metres, of the ellipsoid named in the comment above.
    clarke1866.initializeAB( 6378206.4, 6356583.8 );
    TLcdGeodeticDatum datum = new TLcdGeodeticDatum( clarke1866, "Clarke 1866" );
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(
        new TLcdGeodeticReference( datum ), new TLcdGridReference( datum, new TLcdLambertConformal( 33, 45, -96, 23 ) ) );
    TLcdXYZPoint xy = new TLcdXYZPoint();
    transformation.sourcePoint2destinationSFCT( new TLcdLonLatHeightPoint( -75, 35, 0 ), xy );
    // A tolerance of 0.1 m matches the single decimal of the published values.
    assertEquals( 1894410.9, xy.getX(), 0.1 );
    assertEquals( 1564649.5, xy.getY(), 0.1 );
    TLcdLonLatHeightPoint back = new TLcdLonLatHeightPoint();
    transformation.destinationPoint2sourceSFCT( xy, back );
    // The inverse must return within 1e-8 degrees, about a millimetre, of the input.
    assertEquals( -75, back.getX(), 1e-8 );
    assertEquals( 35, back.getY(), 1e-8 );
  }

  @Test
  void latitudeNearTheApexPoleHasALongitudeInterval() {
    // The default limits cut at 80 N, but with a positive cone constant only the south limit applies.
    assertEquals( 1, new TLcdLambertConformal( 33, 45, -96, 23 ).boundaryLons( 85 ).length );
  }

  @Test
  void sphereWorldBoundsAreCenteredOnTheConeApex() throws Exception {
    // The north pole projects onto the apex; the bounds enclose the limit circle around it.
    TLcdLambertConformal projection = new TLcdLambertConformal( 33, 45, -96, 23 );
    TLcdXYPoint apex = new TLcdXYPoint();
    // Latitude 90 gives the grid point of the cone apex.
    projection.lonlatheight2worldOnSphereSFCT( new TLcdLonLatHeightPoint( -96, 90, 0 ), 6371000, apex );
    TLcdXYBounds bounds = new TLcdXYBounds();
    projection.world2DEditableBoundsOnSphereSFCT( 6371000, bounds );
    // The bounds centre y is location y plus half the height; it must match the apex y within 1 m.
    assertEquals( apex.getY(), bounds.getLocation().getY() + bounds.getHeight() / 2, 1 );
  }
}
