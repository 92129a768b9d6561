/*
 * Clones a grid label that has a halo enabled, draws text with the clone on a transparent image,
 * and checks that at least one pixel changed, so the clone can paint on its own.
 */
package com.luciad.internal.view.gxy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class TLinGridLabelTest {

  @Test
  void cloneWithHaloPaintsItsOwnText() {
    TLinGridLabel label = new TLinGridLabel(Color.black, new Font("Dialog", Font.PLAIN, 12));
    label.setLabelHaloEnabled(true);
    TLinGridLabel clone = (TLinGridLabel) label.clone();
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    clone.drawString(graphics, "XXXX", 50, 50, 0);
    graphics.dispose();
    boolean painted = false;
    for (int x = 0; x < 100; x++) {
      for (int y = 0; y < 100; y++) {
        // A TYPE_INT_ARGB image starts with every pixel 0, so any non-zero pixel is paint from the
        // text or its halo.
        painted |= image.getRGB(x, y) != 0;
      }
    }
    assertTrue(painted);
  }
}
