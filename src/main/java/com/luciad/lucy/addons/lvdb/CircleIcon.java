/*
 * Draws a circle icon whose fill and outline are each drawn only if their color was given. The
 * three constructors therefore give outline-only, fill-only and outlined-filled circles. Width and
 * height both grow with the stroke, at 10 plus twice the rounded line width. The interpolation and
 * antialiasing hints are set for the drawing and put back afterwards.
 */
package com.luciad.lucy.addons.lvdb;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Rendering a basic 2D circular icon
 */
class CircleIcon implements com.luciad.gui.ILcdIcon {
  private Color outlineColor;
  private Color fillColor;
  /**
   * Rounded from the float width. It stays 0 for fill-only icons, which therefore measure exactly
   * 10.
   */
  private int lineWidth;

  private final static int BASE_ICON_SIZE = 10;

  CircleIcon(Color outline, Color fill, float lineWidth) {
    this.outlineColor = outline;
    this.fillColor = fill;
    this.lineWidth = Math.round(lineWidth);
  }

  CircleIcon(Color outline, float lineWidth) {
    this.outlineColor = outline;
    this.lineWidth = Math.round(lineWidth);
  }

  CircleIcon(Color fill) {
    this.fillColor = fill;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aPosX, int aPosY) {
    Object oldInterpolation = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_INTERPOLATION);
    Object oldAntialiasing = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);

    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    if (fillColor != null) {
      aGraphics.setColor(fillColor);
      // The fill is painted first, so the outline drawn next lies on top of it.
      aGraphics.fillOval(aPosX, aPosY, getIconWidth(), getIconWidth());
    }

    if (outlineColor != null) {
      aGraphics.setColor(outlineColor);
      ((Graphics2D) aGraphics).setStroke(new BasicStroke(lineWidth));
      aGraphics.drawOval(aPosX, aPosY, getIconWidth(), getIconWidth());
    }

    if (oldInterpolation != null) {
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldInterpolation);
    } else {
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }
    if (oldAntialiasing != null) {
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
    } else {
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }
  }

  @Override
  public int getIconWidth() {
    // Example: a line width of 1.4 rounds to 1, giving 10 + 2·1 = 12 for both width and height.
    return BASE_ICON_SIZE + 2 * lineWidth;
  }

  @Override
  public int getIconHeight() {
    return BASE_ICON_SIZE + 2 * lineWidth;
  }

  @Override
  public Object clone() {
    // The int lineWidth goes back through the float constructor, and rounding a whole value
    // returns it unchanged. Null colors carry over, so the copy draws the same parts as the
    // original.
    return new CircleIcon(this.outlineColor, this.fillColor, this.lineWidth);
  }
}
