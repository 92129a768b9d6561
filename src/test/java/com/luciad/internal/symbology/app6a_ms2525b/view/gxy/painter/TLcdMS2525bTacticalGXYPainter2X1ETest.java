/*
 * Draws the inner triangles of TLcdMS2525bTacticalGXYPainter2X1E with argument 40 on a fresh image
 * graphics and requires the transform afterwards to equal the transform before, so any rotation or
 * translation applied while drawing must be undone.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * The inner triangles leave the graphics unrotated, so the outer triangles start from the same
 * frame.
 */
class TLcdMS2525bTacticalGXYPainter2X1ETest {

  @Test
  void innerTrianglesKeepTheTransform() {
    Graphics2D graphics = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
    AffineTransform before = graphics.getTransform();
    new TLcdMS2525bTacticalGXYPainter2X1E().drawInnerTriangles(graphics, 40);
    assertEquals(before, graphics.getTransform());
  }
}
