/*
 * Checks the Cartesian CONTAIN test of a quarter annulus against circles and ellipses, with one
 * shape of each kind on either side of the outer radius.
 */
package com.luciad.internal.geometry.cartesian;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import org.junit.jupiter.api.Test;

class TLinCartesianBasicBinaryTopologyTest {

  private final TLinCartesianBasicBinaryTopology topology = new TLinCartesianBasicBinaryTopology();

  // Quarter annulus between radius 2 and 10; shapes centered at (6, 6) lie about 8.5 from its center.
  private final TLcdXYArcBand band = new TLcdXYArcBand( 0, 0, 2, 10, 0, 90 );

  @Test
  void arcBandContainsOnlyCirclesThatStayInside() {
    // The centre lies about 8.49 from the origin, so radius 3 reaches about 11.49, beyond the
    // outer radius of 10.
    assertFalse( topology.checkTopology( band, new TLcdXYCircle( 6, 6, 3 ), ALin2DBasicBinaryTopology.CONTAIN ) );
    // The centre lies about 5.66 from the origin, so the circle spans radii 4.66 to 6.66 and stays
    // above both axes, inside the band.
    assertTrue( topology.checkTopology( band, new TLcdXYCircle( 4, 4, 1 ), ALin2DBasicBinaryTopology.CONTAIN ) );
  }

  @Test
  void arcBandContainsOnlyEllipsesThatStayInside() {
    // A semi-axis of 3 along x puts the point (9, 6) about 10.82 from the origin, past the outer
    // radius.
    assertFalse( topology.checkTopology( band, new TLcdXYEllipse( 6, 6, 3, 2, 0 ), ALin2DBasicBinaryTopology.CONTAIN ) );
    // A large ellipse centered in a narrower band holds the whole band.
    assertFalse( topology.checkTopology( new TLcdXYArcBand( 0, 0, 2, 4, 0, 90 ), new TLcdXYEllipse( 2, 2, 20, 15, 0 ),
                                         ALin2DBasicBinaryTopology.CONTAIN ) );
    // No point of this ellipse is more than 1.5 from (4, 4), which lies about 5.66 out, so the
    // ellipse stays between radii 4.16 and 7.16 and clear of both axes.
    assertTrue( topology.checkTopology( band, new TLcdXYEllipse( 4, 4, 1.5, 1, 30 ), ALin2DBasicBinaryTopology.CONTAIN ) );
  }
}
