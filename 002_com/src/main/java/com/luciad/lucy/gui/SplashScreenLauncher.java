package com.luciad.lucy.gui;

import com.luciad.internal.lucy.gui.SplashScreenController;
import com.luciad.internal.lucy.gui.SplashScreenPainter;
import com.luciad.internal.lucy.gui.SplashWindow;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.PlatformSupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.SplashScreen;

/**
 * Convenience class for setting up a splash screen.
 */
public class SplashScreenLauncher {

  private SplashScreenLauncher() {
  }

  /**
   * Launches a splash screen which displays text. The image displayed is the image of the native splash screen.
   *
   * @param aEnv                  The {@link ILcyLucyEnv} of the application.
   * @param aRelativeTextLocation The location of the text on the image.
   * @param aFont                 The {@link Font} to be used when displaying text.
   * @param aFontColor            The color of the font.
   */
  public static void show(ILcyLucyEnv aEnv, Point aRelativeTextLocation, Font aFont, Color aFontColor) {
    // A null image URL means the image of the native splash screen is used.
    show(aEnv, null, aRelativeTextLocation, aFont, aFontColor);
  }

  /**
   * Launches a splash screen which displays text.
   *
   * @param aEnv                  The {@link ILcyLucyEnv} of the application.
   * @param aImageURL             The URL of the image to be displayed by the Splash Screen.
   * @param aRelativeTextLocation The location of the text on the image.
   * @param aFont                 The {@link Font} to be used when displaying text.
   * @param aFontColor            The color of the font.
   */
  public static void show(ILcyLucyEnv aEnv, String aImageURL, Point aRelativeTextLocation, Font aFont, Color aFontColor) {
    // Text only: progress bar off with 0 steps; the font color is passed as progress color so its
    // non-null check passes.
    show(aEnv, aImageURL, true, aRelativeTextLocation, aFont, aFontColor, false, 0, aFontColor);
  }

  /**
   * Launches a splash screen which displays a progress and/or text.
   *
   * @param aEnv                  The {@link ILcyLucyEnv} of the application.
   * @param aImageURL             The URL of the image to be displayed by the Splash Screen.
   * @param aShowText             Indicates whether text needs to be displayed as well.
   * @param aRelativeTextLocation The location of the text on the image.
   * @param aFont                 The {@link Font} to be used when displaying text.
   * @param aFontColor            The color of the font.
   * @param aShowProgress         Indicates whether the progress bar needs to be displayed as well.
   * @param aStepCount            The number of steps of the progress bar.
   * @param aProgressColor        The color of the progress bar.
   */
  public static void show(ILcyLucyEnv aEnv, String aImageURL, boolean aShowText, Point aRelativeTextLocation, Font aFont, Color aFontColor,
                          boolean aShowProgress, int aStepCount, Color aProgressColor) {
    // All checks run before any window is created; the image URL may be null, the step count is
    // not checked.
    Preconditions.checkNotNull(aEnv, "ILcyLucyEnv must not be null");
    Preconditions.checkNotNull(aRelativeTextLocation, "Relative text location must not be null");
    Preconditions.checkNotNull(aFont, "Font must not be null");
    Preconditions.checkNotNull(aFontColor, "Font color must not be null");
    Preconditions.checkNotNull(aProgressColor, "Progress bar color must not be null");

    // Null when the application was started without a native splash screen.
    SplashScreen splashScreen = SplashScreen.getSplashScreen();

    if (aImageURL == null) {
      // Without a URL the image can only come from the native splash screen, so one is required
      // here.
      Preconditions.checkNotNull(splashScreen, "An native splash screen is required if no image URL is provided.");
      // getFile keeps only the path and query part of the URL, without protocol or host.
      aImageURL = splashScreen.getImageURL().getFile();
    }

    // Falls back to a separate window when there is no native splash screen or the platform cannot
    // use it; otherwise the native one is painted on.
    if (splashScreen == null || PlatformSupport.isNativeSplashScreenUnsupported()) {
      SplashWindow splashWindow = new SplashWindow(null, aImageURL, aShowText, aRelativeTextLocation, aFont, aFontColor, aShowProgress, aStepCount, aProgressColor, aEnv);
      splashWindow.setText(Language.getString("Initializing core..."));
      splashWindow.setVisible(true);

      // The controller reference is not kept here; it is only constructed with the window and
      // environment.
      new SplashScreenController(splashWindow, aEnv);
    } else {
      // The painter takes the step count after the progress color, in a different order than
      // SplashWindow.
      SplashScreenPainter splashScreenPainter = new SplashScreenPainter(splashScreen, aShowText, aRelativeTextLocation, aFont, aFontColor, aShowProgress, aProgressColor, aStepCount);
      new SplashScreenController(splashScreenPainter, aEnv);
    }
  }
}
