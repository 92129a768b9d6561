/*
 * Paints a red rectangle stroke with no icon into a transparent 20 by 20 image and probes two
 * pixels by their alpha.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Painting a rectangle stroke built with a fill colour only.
 */
class RectangleStrokeTest {

  @Test
  void paintWithoutIconFillsOnlyTheBand() {
    RectangleStroke stroke = new RectangleStroke(10, 0, 2, 6, Color.RED, null);
    BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    stroke.paint(graphics);
    graphics.dispose();

    // The top byte of the ARGB value is the alpha. The pixel at y 4 must be painted, while the one
    // at y 8, outside the band, must stay transparent.
    assertNotEquals(0, image.getRGB(5, 4) >>> 24);
    assertEquals(0, image.getRGB(5, 8) >>> 24);
  }
}
