package com.luciad.lucy.gui;

import com.luciad.internal.lucy.gui.SplashScreenProgressView;
import com.luciad.internal.lucy.gui.SplashScreenController;
import com.luciad.internal.lucy.gui.SplashScreenWindow;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdSystemPropertiesUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.SplashScreen;

/**
 * Adds a customized splash screen.
 */
public class TLcySplashScreenMediator {

  /**
   * Holds only static methods and is never instantiated.
   */
  private TLcySplashScreenMediator() {
  }

  /**
   * Shows a customized splash screen on top of the native splash screen.<p> The displayed splash screen is the native
   * splash screen with the specified text on top.</p>
   *
   * @param aLucyEnv               The Lucy environment.
   * @param aRelativeTextLocation  The relative location of the text in the splash screen. The upper left corner is (0,0),
   *                               the bottom right corner is (1,1).
   * @param aFont                  The text font.
   * @param aFontColor             The text color.
   */
  public static void install(ILcyLucyEnv aLucyEnv,
                             Point aRelativeTextLocation,
                             Font aFont,
                             Color aFontColor) {
    install(aLucyEnv, null, aRelativeTextLocation, aFont, aFontColor);
  }

  /**
   * Shows a customized splash screen on top of the native splash screen.
   *
   * @param aLucyEnv               The Lucy environment.
   * @param aImageFilename         The URL of the splash screen image.
   * @param aRelativeTextLocation  The relative location of the text in the splash screen. The upper left corner is (0,0),
   *                               the bottom right corner is (1,1).
   * @param aFont                  The text font.
   * @param aFontColor             The text color.
   */
  public static void install(ILcyLucyEnv aLucyEnv,
                             String aImageFilename,
                             Point aRelativeTextLocation,
                             Font aFont,
                             Color aFontColor) {
    // This overload always shows the text, hides the progress bar with a height of 0, and reuses
    // the font colour as the bar colour.
    install(aLucyEnv, aImageFilename, true, aRelativeTextLocation, aFont, aFontColor, false, 0, aFontColor);
  }

  /**
   * Shows a customized splash screen on top of the native splash screen.
   *
   * @param aLucyEnv               The Lucy environment.
   * @param aImageFilename         The URL of the splash screen image. If null, the image of the native splash screen
   *                               is used.
   * @param aShowText              Show or hide the text.
   * @param aRelativeTextLocation  The relative location of the text in the splash screen. The upper left corner is (0,0),
   *                               the bottom right corner is (1,1).
   * @param aFont                  The text font.
   * @param aFontColor             The text font color.
   * @param aShowProgressBar       Show or hide the progress bar.
   * @param aProgressBarHeight     The progress bar height.
   * @param aProgressBarColor      The progress bar color.
   */
  public static void install(ILcyLucyEnv aLucyEnv,
                             String aImageFilename,
                             boolean aShowText,
                             Point aRelativeTextLocation,
                             Font aFont,
                             Color aFontColor,
                             boolean aShowProgressBar,
                             int aProgressBarHeight,
                             Color aProgressBarColor) {

    TLinCheck.checkNotNull(aLucyEnv, "ILcyLucyEnv must not be null");
    TLinCheck.checkNotNull(aRelativeTextLocation, "Relative text location must not be null");
    TLinCheck.checkNotNull(aFont, "Font must not be null");
    TLinCheck.checkNotNull(aFontColor, "Font color must not be null");
    TLinCheck.checkNotNull(aProgressBarColor, "Progress bar color must not be null");

    // This is null when the JVM started without a native splash screen.
    SplashScreen javaSplash = SplashScreen.getSplashScreen();
    if (aImageFilename == null) {
      // Without an explicit image there is no other source for one, so a missing native splash
      // screen is rejected here.
      TLinCheck.checkNotNull(javaSplash, "An native splash screen is required if no image URL is provided.");
      // Only the file part of the native splash URL is kept. It is used only when the separate
      // window is shown.
      aImageFilename = javaSplash.getImageURL().getFile();
    }

    // Draws over the native splash screen when one exists, except on macOS. On macOS, or when
    // there is no native splash screen, a separate window shows the image instead.
    if (javaSplash != null && !TLcdSystemPropertiesUtil.isMacOS()) {
      SplashScreenProgressView updater = new SplashScreenProgressView(
          javaSplash,
          aShowText,
          aRelativeTextLocation,
          aFont,
          aFontColor,
          aShowProgressBar,
          aProgressBarColor,
          aProgressBarHeight);

      // The controller is not stored in a variable. It is assumed to register itself with the Lucy
      // environment in order to receive progress updates.
      new SplashScreenController(updater, aLucyEnv);
    } else {
      SplashScreenWindow lucySplash = new SplashScreenWindow(null, aImageFilename, aShowText, aRelativeTextLocation, aFont, aFontColor, aShowProgressBar, aProgressBarHeight, aProgressBarColor, aLucyEnv);
      // The window shows a first message before it becomes visible.
      lucySplash.setText(TLcyLang.getString("Initializing core..."));
      lucySplash.setVisible(true);

      new SplashScreenController(lucySplash, aLucyEnv);
    }
  }

}
