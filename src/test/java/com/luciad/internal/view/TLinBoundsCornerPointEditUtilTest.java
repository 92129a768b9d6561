/*
 * Drags the lower-left corner of longitude bounds spanning 170 to 175 past the right edge and
 * across the date line. It checks which corner the dragged point turns into and the bounds that
 * result.
 */
package com.luciad.internal.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.TLcdLoggerFactory;

import org.junit.jupiter.api.Test;

/**
 * Dragging a corner of bounds.
 */
class TLinBoundsCornerPointEditUtilTest {

  @Test
  void cornerDraggedPastOppositeEdgeAcrossDateLine() {
    TLinBoundsCornerPointEditUtil util = new TLinBoundsCornerPointEditUtil(TLcdLoggerFactory.getLogger(TLinBoundsCornerPointEditUtilTest.class));
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(170, 0, 5, 5);

    // The lower left corner at 170 moves 12 degrees east, past the right edge at 175 and across
    // the date line to -178.
    TLinBoundsCornerPointEditUtil.CornerIdentifier corner = util.handleCornerPointChange(
        TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_LEFT, new TLcdLonLatPoint(-178, 0), bounds);

    // Having passed the right edge, the dragged point is now the lower-right corner.
    assertEquals(TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_RIGHT, corner);
    // The old right edge at 175 becomes the left edge. Going east from 175 to -178 covers 7
    // degrees (to 180 is 5, then 2 more), which gives the width, and the height is unchanged.
    assertEquals(175, bounds.getLocation().getX(), 1e-9);
    assertEquals(7, bounds.getWidth(), 1e-9);
    assertEquals(5, bounds.getHeight(), 1e-9);
  }
}
