/*
 * Paints a fixed-size color swatch for a ColorChooserPanel, filling it with the stored color only
 * while the owner is enabled, and outlining it in black, or gray when the owner is disabled.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

class ColorSwatchLabel extends JLabel {
  // The color to paint, or null to paint the default background
  private Color color;
  private final int width;
  private final int height;
  final ColorChooserPanel owner;

  ColorSwatchLabel(ColorChooserPanel owner, Color color, int width, int height) {
    this.owner = owner;
    this.color = color;
    this.width = width;
    this.height = height;
  }

  final void setColor(Color color) {
    this.color = color;
    repaint();
  }

  /**
   * Reports white when no color is stored, so the chooser dialog always gets a starting color.
   */
  final Color getColor() {
    return color != null ? color : Color.white;
  }

  public Dimension getPreferredSize() {
    return new Dimension(width, height);
  }

  public void paint(Graphics g) {
    if (color != null && owner.enabled) {
      g.setColor(color);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    else {
      // Light gray fills the swatch when there is no color or the owner is disabled.
      g.setColor(new Color(240, 240, 240, 255));
      g.fillRect(0, 0, getWidth(), getHeight());
    }

    g.setColor(owner.enabled ? Color.black : Color.gray);
    // Subtracting one from width and height keeps the outline inside the component bounds.
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }

}
