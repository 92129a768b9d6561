package com.luciad.internal.lucy.gui;

import com.luciad.lucy.util.language.TLcyLang;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SplashScreen;

/**
 * A Splash Progress view that uses the native splash screen to display text and a progress bar.
 * Coordinates in this works according to what is described in {@link java.awt.SplashScreen#createGraphics()},
 * but you can use negative start coordinates to interpret then as offsets to the size instead.
 * This could be useful when attempting to align components in non-scaled images.
 */
public final class SplashScreenProgressView implements SplashProgressView {

  private final SplashScreen splashScreen;

  private final boolean showText;
  private final Point textLocation;
  private final Font textFont;
  private final Color textColor;

  private final boolean showProgressBar;
  private final Color progressBarColor;
  private final int progressBarHeight;

  private final Graphics2D graphics;

  private String text = TLcyLang.getString("Initializing core...");
  private double progress = 0;

  /**
   * Creates a new SplashScreenProgressView instance.
   *
   * @param aNativeSplashScreen The splash screen object to paint on.
   * @param aShowText Whether to show text.
   * @param aTextLocationOffset The location of the text drawn on the splash screen.
   * @param aTextFont The font to use for painting the text.
   * @param aTextColor The color to use for painting the text.
   * @param aShowProgressBar  Whether to show a progress bar.
   * @param aProgressBarColor The color to use for painting the progress bar.
   * @param aProgressBarHeight The height to use for the progress bar. The position and with are determined by the splashscreen size.
   */
  public SplashScreenProgressView(SplashScreen aNativeSplashScreen, boolean aShowText, Point aTextLocationOffset, Font aTextFont, Color aTextColor, boolean aShowProgressBar, Color aProgressBarColor, int aProgressBarHeight) {
    splashScreen = aNativeSplashScreen;

    showText = aShowText;
    textLocation = aTextLocationOffset;
    textFont = aTextFont;
    textColor = aTextColor;

    showProgressBar = aShowProgressBar;
    progressBarColor = aProgressBarColor;
    progressBarHeight = aProgressBarHeight;

    // One graphics object is created up front and reused for every repaint.
    graphics = splashScreen.createGraphics();
    repaint();
  }

  @Override
  public void setText(String aText) {
    text = aText;
    repaint();
  }

  @Override
  public void setProgress(double aProgress) {
    progress = aProgress;
    repaint();
  }

  private void repaint() {
    // Once the splash screen is closed, repaints are skipped.
    if (!splashScreen.isVisible()) {
      return;
    }

    // Clears the whole overlay to transparent before drawing, so earlier text and bar do not
    // remain; paint mode is restored afterwards.
    graphics.setComposite(AlphaComposite.Clear);
    int width = (int) splashScreen.getBounds().getWidth();
    int height = (int) splashScreen.getBounds().getHeight();
    graphics.fillRect(0, 0, width, height);
    graphics.setPaintMode();

    if (showText) {

      graphics.setFont(textFont);
      graphics.setColor(textColor);
      // Negative coordinates are offsets from the right or bottom edge, e.g. x = -10 on a 400 px
      // wide splash gives 390.
      int x = textLocation.getLocation().x >= 0 ? textLocation.getLocation().x : width + textLocation.getLocation().x;
      int y = textLocation.getLocation().y >= 0 ? textLocation.getLocation().y : height + textLocation.getLocation().y;
      graphics.drawString(text, x, y);
    }


    if (showProgressBar) {
      graphics.setColor(progressBarColor);
      // The bar spans the bottom edge; progress 0.5 on a 400 px wide splash fills 200 px. Progress
      // is not clamped to 0..1.
      graphics.fillRect(0, height - progressBarHeight, (int) (progress * width), progressBarHeight);
    }

    splashScreen.update();
  }

  @Override
  public void dispose() {
    // Closing only when visible avoids closing a splash screen that is already gone.
    if (!splashScreen.isVisible()) {
      return;
    }
    splashScreen.close();
  }
}
