/*
 * Checks two TLcdCartesian helpers on cases worked out by hand: whether a point lies on a 3D
 * segment, and the four-corner buffer contour around a 2D segment.
 */
package com.luciad.geometry.cartesian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import org.junit.jupiter.api.Test;

class TLcdCartesianTest {

  @Test
  void segmentInAFlatPlaneContainsItsMidpoint() {
    // (0, 0, 0) -> (2, 4, 0) lies at z = 0; its midpoint is (1, 2, 0).
    assertTrue( TLcdCartesian.contains3D( 0, 0, 0, 2, 4, 0, 1, 2, 0 ) );
  }

  @Test
  void bufferOfASegmentExtendsHalfTheWidthToEitherSide() {
    ILcd2DEditablePoint[] contour = {new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()};
    // A width of 2 puts each side 1 away from the segment. The corners run from the start point's
    // y -1 side to its y +1 side, then to the end point's y +1 and y -1 sides, going round the
    // rectangle in order.
    TLcdCartesian.bufferContour2DOfSegmentSFCT( new TLcdXYPoint( 0, 0 ), new TLcdXYPoint( 10, 0 ), 2, contour );
    assertEquals( new TLcdXYPoint( 0, -1 ), contour[0] );
    assertEquals( new TLcdXYPoint( 0, 1 ), contour[1] );
    assertEquals( new TLcdXYPoint( 10, 1 ), contour[2] );
    assertEquals( new TLcdXYPoint( 10, -1 ), contour[3] );
  }
}
