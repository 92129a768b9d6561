/*
 * Draws a fallback splash image: a box filled with the background colour with a localized message
 * centred in it. The size is fixed at construction to a quarter of the screen in each dimension.
 * The colours start from the look-and-feel "control" and "controlText" colours and can be changed
 * later, as SplashWindow does with the foreground when a text colour is given.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.UIManager;

class PlaceholderIcon implements Icon {

  private final int iconWidth;
  private final int iconHeight;
  private Color background;
  private Color foreground;
  final SplashWindow splash;

  public PlaceholderIcon(SplashWindow splash) {
    this.splash = splash;
    background = UIManager.getColor("control");
    foreground = UIManager.getColor("controlText");

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Integer division: a 1920x1080 screen gives a 480x270 icon.
    iconWidth = screenSize.width / 4;
    iconHeight = screenSize.height / 4;
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  public Color getForeground() {
    return foreground;
  }

  public void setForeground(Color foreground) {
    this.foreground = foreground;
  }

  @Override
  public void paintIcon(Component cntrl, Graphics gr, int x, int y) {
    gr.setColor(background);
    gr.fillRect(x, y, getIconWidth(), getIconHeight());

    gr.setColor(foreground);
    String toPaint = Language.getString("Splash image could not be loaded");
    Rectangle2D textSize = gr.getFontMetrics().getStringBounds(toPaint, gr);
    // x is moved left by half the text width. y is moved down by half the text height because
    // drawString puts the baseline, not the top, at textY.
    int textX = x + getIconWidth() / 2 - (int) textSize.getWidth() / 2;
    int textY = y + getIconHeight() / 2 + (int) textSize.getHeight() / 2;
    gr.drawString(toPaint, textX, textY);
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public int getIconHeight() {
    return iconHeight;
  }
}
