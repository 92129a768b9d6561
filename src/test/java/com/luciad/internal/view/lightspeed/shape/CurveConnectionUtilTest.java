/*
 * Translates a surface whose second interior ring cannot be modified and checks that the call
 * reports failure and that the first ring, which comes earlier, stays where it was.
 */
package com.luciad.internal.view.lightspeed.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.luciad.internal.shape.TLinUnmodifiableShapes;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.TLcdSurface;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Moving a surface, as the Lightspeed surface editor does: it moves as a whole or not at all.
 */
class CurveConnectionUtilTest {

  @Test
  void refusedMoveLeavesEarlierInteriorRingInPlace() throws Exception {
    TLcdSurface surface = new TLcdSurface();
    surface.setExteriorRing(new TLcdXYCircle(0, 0, 10));
    TLcdXYCircle hole = new TLcdXYCircle(2, 2, 1);
    surface.getInteriorRings().add(hole);
    // This hole is wrapped as an unmodifiable shape, so moving it fails.
    surface.getInteriorRings().add((ILcdRing) TLinUnmodifiableShapes.unmodifiableShape(new TLcdXYCircle(-2, -2, 1)));

    assertFalse(CurveConnectionUtil.translateSurface(surface, new TLcdXYPoint(5, 5), null, null));
    // The earlier hole is still centred at (2, 2) after the refused move.
    assertEquals(2, hole.getCenter().getX());
    assertEquals(2, hole.getCenter().getY());
  }
}
