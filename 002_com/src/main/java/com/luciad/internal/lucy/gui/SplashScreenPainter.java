/*
 * Draws status text and a progress bar onto the overlay of the native Java splash screen. One
 * Graphics2D is created from the splash at construction and reused. Each setText or setProgress
 * call stores the value and calls repaint, which clears the overlay, redraws both parts from the
 * stored state and pushes the result with update. Once the splash is no longer visible, repaint
 * and dispose do nothing.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.Language;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SplashScreen;

////////////////////////////////////////////////////////////////////////
// Class that paints the progress bar/text onto a SplashScreen window.
//

public final class SplashScreenPainter implements SplashView {

  private final SplashScreen splash;
  private final boolean showText;
  private final Point textPosition;
  private final Font textFont;
  private final Color textColor;
  private final boolean showProgress;
  private final Color progressColor;
  private final int progressHeight;

  private final Graphics2D graphics;

  /**
   * This default text is shown until setText is first called.
   */
  private String text = Language.getString("Initializing core...");
  private double progress = 0.0;


  public SplashScreenPainter(SplashScreen splash, boolean showText, Point textPosition, Font textFont, Color textColor, boolean showProgress, Color progressColor, int progressHeight) {
    this.splash = splash;
    this.showText = showText;
    this.textPosition = textPosition;
    this.textFont = textFont;
    this.textColor = textColor;
    this.showProgress = showProgress;
    this.progressColor = progressColor;
    this.progressHeight = progressHeight;

    // The overlay graphics are created once here and used by every later repaint.
    graphics = this.splash.createGraphics();
    repaint();
  }

  @Override
  public void setText(String text) {
    this.text = text;
    repaint();
  }

  @Override
  public void setProgress(double value) {
    progress = value;
    repaint();
  }

  private void repaint() {
    // Skipping the paint when the splash is gone keeps update from being called on a closed splash
    // screen.
    if (!splash.isVisible()) return;

    // The Clear composite erases the previous overlay to transparent, so the old text and bar
    // leave no traces over the splash image.
    graphics.setComposite(AlphaComposite.Clear);
    int width = (int) splash.getBounds().getWidth();
    int height = (int) splash.getBounds().getHeight();
    graphics.fillRect(0, 0, width, height);
    // Normal source-over painting is restored for the text and bar.
    graphics.setPaintMode();

    if (showText) {
      graphics.setFont(textFont);
      graphics.setColor(textColor);
      // A negative coordinate counts from the right or bottom edge. For example, x = -100 on a
      // 600-pixel-wide splash puts the text at x = 500.
      int textX = textPosition.getLocation().x >= 0 ? (int) textPosition.getLocation().x : width + (int) textPosition.getLocation().x;
      int textY = textPosition.getLocation().y >= 0 ? (int) textPosition.getLocation().y : height + (int) textPosition.getLocation().y;
      graphics.drawString(text, textX, textY);
    }
    if (showProgress) {
      graphics.setColor(progressColor);
      // The bar length is progress times width. For example, 0.25 on 600 pixels gives 150 pixels,
      // progressHeight tall, at the bottom.
      graphics.fillRect(0, height - progressHeight, (int) (progress * width), progressHeight);
    }
    splash.update();
  }

  @Override
  public void dispose() {
    // SplashScreen.close throws if the splash is already closed, so dispose only closes a visible
    // one.
    if (!splash.isVisible()) return;

    splash.close();
  }
}
