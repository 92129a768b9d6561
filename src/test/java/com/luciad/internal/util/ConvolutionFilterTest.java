/*
 * Filters a transparent 3 by 5 image whose only opaque pixel is the bottom-left one. It checks
 * that the left-edge pixel just above it, at row 3, comes out fully opaque: its alpha byte is 255.
 */
package com.luciad.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ConvolutionFilterTest {

  @Test
  void leftEdgeTakesAlphaFromRowsAroundThePixel() {
    BufferedImage image = new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB);
    image.setRGB(0, 4, 0xFF000000);
    BufferedImage filtered = new ConvolutionFilter().filter(image, new Rectangle(0, 0, 3, 5));
    assertEquals(255, filtered.getRGB(0, 3) >>> 24);
  }
}
