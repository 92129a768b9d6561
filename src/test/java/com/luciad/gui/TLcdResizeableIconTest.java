/*
 * Wraps a 64 x 16 red image in a 32 x 32 TLcdResizeableIcon, paints it onto a 64 x 64 canvas whose
 * graphics is scaled by 2, and samples two pixels.
 */
package com.luciad.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * A resized icon paints its wider-than-tall delegate scaled down into its box on a high-density
 * graphics.
 */
class TLcdResizeableIconTest {

  @Test
  void wideDelegatePaintsAtDoubleDensity() {
    BufferedImage delegateImage = new BufferedImage(64, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics2D delegateGraphics = delegateImage.createGraphics();
    delegateGraphics.setColor(Color.red);
    delegateGraphics.fillRect(0, 0, 64, 16);
    delegateGraphics.dispose();
    TLcdResizeableIcon icon = new TLcdResizeableIcon(new TLcdImageIcon(delegateImage), 32, 32);
    BufferedImage canvas = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = canvas.createGraphics();
    graphics.scale(2, 2);

    // The paint runs under a preemptive 10-second limit, so a paint that never returns fails the
    // test instead of hanging it.
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> icon.paintIcon(null, graphics, 0, 0));

    graphics.dispose();
    assertEquals(Color.red.getRGB(), canvas.getRGB(32, 32));
    // Scaled down with its 4:1 shape, the image covers only a band across the box, so device pixel
    // (32, 32) is red while (32, 4), above that band, stays fully transparent.
    assertEquals(0, canvas.getRGB(32, 4));
  }
}
