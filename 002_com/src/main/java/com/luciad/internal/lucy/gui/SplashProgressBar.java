/*
 * Paints the splash progress as a filled strip along the bottom edge. Its length is read from the
 * owning SplashWindow's progress field.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

class SplashProgressBar extends JComponent {

  final Color color;
  final int barHeight;
  final SplashWindow splash;

  SplashProgressBar(SplashWindow splash, Color color, int barHeight) {
    this.splash = splash;
    this.color = color;
    this.barHeight = barHeight;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // At zero or negative progress, no bar is drawn.
    if (splash.progress > 0) {
      g.setColor(color);
      // Example: progress 0.5 on a 400-pixel-wide component gives a 200-pixel bar, barHeight high,
      // at the bottom.
      g.fillRect(0, getHeight() - barHeight, (int) (splash.progress * getWidth()), barHeight);
    }
  }

  @Override
  public Dimension getMaximumSize() {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }
}
