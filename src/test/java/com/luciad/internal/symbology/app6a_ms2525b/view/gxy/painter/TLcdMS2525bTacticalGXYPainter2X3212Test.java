/*
 * Draws a T shape with half width 6 and length 100 around the image point (150, 50) with a
 * one-pixel stroke, then checks that a pixel on the joining line was painted.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A half width below one wave still gets a line joining the two parallel lines.
 */
class TLcdMS2525bTacticalGXYPainter2X3212Test {

  @Test
  void narrowShapeIsJoined() throws Exception {
    BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(Color.BLACK);
    // After this translation, the shape's x = -100 falls on image column 50 and its y = 3 on row
    // 53, the pixel checked below.
    graphics.translate(150, 50);
    TLcdMS2525bTacticalGXYPainter2X3212 painter = new TLcdMS2525bTacticalGXYPainter2X3212() {
      @Override
      protected Stroke getStroke() {
        return new BasicStroke(1);
      }
    };
    painter.drawTShape(graphics, 6, 100, null, false, null, null);
    // The joining line is at x = -100, between y = -6 and 6.
    assertNotEquals(0, image.getRGB(50, 53));
  }
}
