package com.luciad.internal.samples.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * Label whose text is drawn with a one pixel halo around it, so it stays readable on top of a map.
 */
public class HaloLabel extends JLabel {

  private Color haloColor = Color.WHITE;
  private Color textColor = Color.BLACK;

  public HaloLabel() {
    setOpaque(false);
  }

  public void setHaloColor(Color aHaloColor) {
    haloColor = aHaloColor;
    repaint();
  }

  public void setTextColor(Color aTextColor) {
    textColor = aTextColor;
    repaint();
  }

  /**
   * One pixel of halo on every side comes on top of the plain label size.
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    return new Dimension(size.width + 2, size.height + 2);
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    String text = getText();
    if (text == null || text.isEmpty()) {
      return;
    }
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setFont(getFont());
      FontMetrics metrics = g.getFontMetrics();
      Insets insets = getInsets();
      int x = insets.left + 1;
      int y = insets.top + 1 + metrics.getAscent();
      g.setColor(haloColor);
      for (int dx = -1; dx <= 1; dx++) {
        for (int dy = -1; dy <= 1; dy++) {
          if (dx != 0 || dy != 0) {
            g.drawString(text, x + dx, y + dy);
          }
        }
      }
      g.setColor(textColor);
      g.drawString(text, x, y);
    } finally {
      g.dispose();
    }
  }
}
