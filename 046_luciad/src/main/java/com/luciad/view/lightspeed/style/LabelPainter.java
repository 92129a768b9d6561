/*
 * Paints one fixed string for the shared painter base: measuring reports the preset bounds
 * whatever object is given, and drawing writes the text in white.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.internal.util.AbstractPainter;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints a text string within fixed bounds.
 */
class LabelPainter extends AbstractPainter {

  final Rectangle bounds;
  final String text;
  final int x, y;
  final StyleIcon renderer;

  LabelPainter(StyleIcon renderer, Rectangle size, String str, int baselineX, int baselineY) {
    this.renderer = renderer;
    bounds = size;
    text = str;
    x = baselineX;
    y = baselineY;
  }

  /**
   * Copies the stored bounds into the caller's rectangle instead of returning them, and the
   * returned value is always 0.
   */
  protected double measure(Object object, Graphics graphics, Rectangle rectangle) throws TLcdNoBoundsException {
    rectangle.setBounds(bounds);
    return 0f;
  }

  protected boolean draw(Object object, Graphics graphics) {
    // The graphics passed in must be a Graphics2D, or the cast throws ClassCastException.
    Graphics2D g2D = (Graphics2D) graphics;
    g2D.setColor(Color.white);
    g2D.drawString(text, x, y + x);
    return true;
  }
}
