package com.luciad.gui;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Applies a Java color to a <code>Graphics</code>.
 */
public class ColorPainter implements ColorApplicable {

  private Color color;

  /**
   * Constructs a new instance, specifying the color to use for painting.
   *
   * @param color The Java color.
   */
  public ColorPainter(Color color) {
    this.color = color;
  }

  @Override
  public void apply(Graphics g) {
    // The color is kept exactly as passed in and is applied again on every call.
    g.setColor(color);
  }
}
