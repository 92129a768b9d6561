/*
 * Checks that a cloned view-world transformation has its own view origin. Moving the clone's
 * origin to (50, 60) leaves the original's origin at (10, 20).
 */
package com.luciad.view.gxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYPoint;
import java.awt.Point;
import org.junit.jupiter.api.Test;

class TLcdGXYViewXYWorldTransformationTest {

  @Test
  void movingTheViewOriginOfACloneLeavesTheOriginalInPlace() throws Exception {
    TLcdGXYViewXYWorldTransformation original = new TLcdGXYViewXYWorldTransformation(new Point(10, 20), new TLcdXYPoint(0, 0), 1.0);
    TLcdGXYViewXYWorldTransformation clone = (TLcdGXYViewXYWorldTransformation) original.clone();
    clone.setViewOrigin(50, 60);
    assertEquals(new Point(10, 20), original.getViewOrigin());
    assertEquals(new Point(50, 60), clone.getViewOrigin());
  }
}
