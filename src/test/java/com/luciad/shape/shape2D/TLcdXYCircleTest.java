/*
 * Checks that a planar circle's bounds follow it after a move, and gives the tangent direction
 * expected halfway round.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdBounds;
import org.junit.jupiter.api.Test;

class TLcdXYCircleTest {

  @Test
  void boundsFollowTheCenterAfterMove() {
    TLcdXYCircle circle = new TLcdXYCircle( 0, 0, 2 );
    // Bounds asked before the move must not be returned after it: centre (10, 5) with radius 2
    // gives location (8, 3) and width 4.
    circle.getBounds();
    circle.move2D( 10, 5 );
    ILcdBounds bounds = circle.getBounds();
    assertEquals( 8, bounds.getLocation().getX(), 1e-9 );
    assertEquals( 3, bounds.getLocation().getY(), 1e-9 );
    assertEquals( 4, bounds.getWidth(), 1e-9 );
  }

  @Test
  void tangentAtHalfwayPointsOpposite() {
    assertEquals( 270, new TLcdXYCircle( 0, 0, 2 ).getTangent2D( 0.5 ), 1e-9 );
  }
}
