/*
 * Two checks on complex strokes and icon textures. An icon stroke wrapped as atomic must report
 * that it cannot be drawn into an icon. A filled line stroke without an icon must paint into an
 * image without failing, and report extents from 0 to 5 at scale 1.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.gui.TLcdSymbol;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * Strokes that are drawn into an icon texture through paint.
 */
class ComplexStrokeIconTest {

  @Test
  void atomicIconStrokeIsNotDrawnIntoAnIcon() {
    ALspComplexStroke atomicIcon = ALspComplexStroke.atomic(ALspComplexStroke.icon(new TLcdSymbol()).build());
    assertFalse(atomicIcon.isIconable());
  }

  @Test
  void filledLineWithoutIconPaintsAndItsExtentReachesTheBaseLine() {
    FilledLineStroke stroke = new FilledLineStroke(10, 0, 2, 5, Color.red, null);
    BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    // Painting with a null icon must not throw; the image content itself is not checked.
    stroke.paint(graphics);
    graphics.dispose();
    // Min extent 0 lies on the base line. Max extent 5 equals the constructor's fourth argument.
    assertEquals(0.0, stroke.getMinExtent(1.0));
    assertEquals(5.0, stroke.getMaxExtent(1.0));
  }
}
