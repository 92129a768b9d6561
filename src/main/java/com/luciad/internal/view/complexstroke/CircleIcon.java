/*
 * Paints a filled circle of one color, using its diameter as both width and height, and serves as
 * the image for TexturedPointState's IconTexture.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Draws a filled circle.
 */
class CircleIcon implements ILcdIcon {
  private final Color color;
  private final int diameter;
  private final boolean antialiased;

  public CircleIcon(Color color, int diameter, boolean antialiased) {
    this.color = color;
    this.diameter = diameter;
    this.antialiased = antialiased;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2d = (Graphics2D) g;
    // The hint is set on the given Graphics and stays in place after painting.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiased ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g2d.setColor(color);
    // The circle fills the square whose top-left corner is (x, y).
    g2d.fillOval(x, y, diameter, diameter);
  }

  @Override
  public int getIconWidth() {
    return diameter;
  }

  @Override
  public int getIconHeight() {
    return diameter;
  }

  @Override
  public Object clone() {
    // Object.clone gives a shallow copy that shares the Color; a CloneNotSupportedException is
    // rethrown unchecked.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
