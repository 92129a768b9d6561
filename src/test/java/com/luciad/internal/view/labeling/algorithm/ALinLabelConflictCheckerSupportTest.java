/*
 * Implements the abstract checker with plain rectangles for both placements and obstacles. It
 * resets the checker to a view far from the origin, adds one label, and asks for the conflict of a
 * second label that overlaps it.
 */
package com.luciad.internal.view.labeling.algorithm;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * Overlap detection of the label conflict checker.
 */
class ALinLabelConflictCheckerSupportTest {

  /**
   * Copies each rectangle's position and size into bounds. A rotation cosine of 1 means the bounds
   * are not rotated.
   */
  private static final class RectangleChecker extends ALinLabelConflictCheckerSupport<Rectangle, Rectangle> {
    @Override
    protected MyBounds createPlacementBounds(Rectangle aPlacement) {
      MyBounds bounds = new MyBounds();
      bounds.fX = aPlacement.x;
      bounds.fY = aPlacement.y;
      bounds.fW = aPlacement.width;
      bounds.fH = aPlacement.height;
      bounds.fCosRotation = 1;
      return bounds;
    }

    @Override
    protected MyBounds createObstacleBounds(Rectangle aObstacle) {
      return createPlacementBounds(aObstacle);
    }
  }

  @Test
  void overlapIsFoundInViewAwayFromTheOrigin() {
    RectangleChecker checker = new RectangleChecker();
    checker.reset(new Rectangle(1000, 1000, 500, 500));
    checker.addLabelPlacement(new Rectangle(1100, 1100, 50, 20));
    // This rectangle spans x 1110 to 1160 and y 1105 to 1125. It overlaps the placed label, which
    // spans 1100 to 1150 and 1100 to 1120.
    ILcdLabelConflictChecker.Conflict conflict = checker.getConflict(new Rectangle(1110, 1105, 50, 20));
    assertNotNull(conflict);
    assertTrue(conflict.isOverlapWithLabelPlacements());
  }
}
