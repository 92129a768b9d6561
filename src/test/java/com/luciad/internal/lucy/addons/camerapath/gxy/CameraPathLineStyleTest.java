/*
 * Paints the 16 by 16 icon at (20, 20) on a 40 by 40 image and checks one drawn pixel and one
 * blank pixel.
 */
package com.luciad.internal.lucy.addons.camerapath.gxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * The camera path line style's icon, as shown in lists, menus and legends.
 */
class CameraPathLineStyleTest {

  @Test
  void iconIsPaintedAtTheRequestedLocation() {
    // A new ARGB image starts with every pixel 0, so any non-zero pixel was painted by the icon.
    // The icon's square runs from 20 to 36, leaving (8, 8) outside it.
    BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    CameraPathLineStyle.createIcon(16, 16).paintIcon(null, graphics, 20, 20);
    graphics.dispose();
    // The diagonal runs from (21, 33) to (35, 23), through (28, 28); nothing is drawn near the origin.
    assertNotEquals(0, image.getRGB(28, 28));
    assertEquals(0, image.getRGB(8, 8));
  }
}
