/*
 * Checks that the bounds of an arc band centred on (0, 0), with radii of 50 and 100 km, starting
 * at 200 degrees and spanning 130, contain corner point 0.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import org.junit.jupiter.api.Test;

class TLcdLonLatArcBandTest {

  @Test
  void boundsContainTheInnerStartCorner() {
    // From 200 to 330 degrees the inner start corner is the northernmost point of the band.
    TLcdLonLatArcBand arcBand = new TLcdLonLatArcBand( 0, 0, 50000, 100000, 200, 130, TLcdEllipsoid.DEFAULT );
    TLcdLonLatPoint corner = new TLcdLonLatPoint();
    arcBand.corner2DEditablePointSFCT( 0, corner );
    assertTrue( arcBand.getBounds().contains2D( corner.getX(), corner.getY() ) );
  }
}
