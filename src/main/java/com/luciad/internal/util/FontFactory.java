package com.luciad.internal.util;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;

/**
 * Utility class to substitute AWT/Swing fonts.
 */
public class FontFactory {

  /**
   * Names compared case-insensitively in createFont to route requests to createLucidaFont.
   */
  private static final String LUCIDA_SANS_NAME = "Lucida Sans";
  // On OpenJDK, the bundled Lucida Sans font is loaded instead of the system font
  private static final boolean openJdk = System.getProperty("java.vm.name").toLowerCase().contains("openjdk") ||
                                         System.getProperty("java.vendor.url").toLowerCase().contains("openjdk");
  /**
   * When set, every applyOverride call replaces the requested font by this one.
   */
  private static final String testFontName = System.getProperty("luciad.testfont");

  /**
   * Creates an instance of the Lucida Sans font with the given style and size.
   * @param style the style of the font
   * @param size the size of the font
   * @return a font instance
   */
  public static Font createLucidaFont(int style, int size) {
    // Every call reloads the font file; the resource must be on the classpath of this class's
    // loader.
    if (openJdk) {
      try {
        //Load the bundled Lucida Sans font
        return Font.createFont(Font.TRUETYPE_FONT, FontFactory.class.getClassLoader().getResourceAsStream("fonts/LucidaSansRegular.ttf")).deriveFont(style, size);
      } catch (FontFormatException | IOException e) {
        // A damaged or unreadable font file surfaces as an unchecked exception.
        throw new RuntimeException(e);
      }
    } else {
      return new Font(LUCIDA_SANS_NAME, style, size);
    }
  }

  /**
   * Creates an instance of the given font, or substitutes it by truetype lucida if it is Lucida font
   * @param name the name of the font
   * @param style the style of the font
   * @param size the size of the font
   * @return a font instance
   */
  public static Font createFont(String name, int style, int size) {
    if (LUCIDA_SANS_NAME.equalsIgnoreCase(name)) {
      return createLucidaFont(style, size);
    } else {
      return new Font(name, style, size);
    }
  }

  /**
   * Creates an instance of the given font, or the test font if one is configured. The given style and size are
   * also used for the test font.
   * @param name the name of the font
   * @param style the style of the font
   * @param size the size of the font
   * @return a font instance
   */
  public static Font createSizedFont(String name, int style, int size) {
    return createOverriddenFont(name, style, size, style, size);
  }

  /**
   * Creates an instance of the given font, or, if a test font is configured, the test font with the override style
   * and size.
   * @param name          the name of the font
   * @param style         the style of the font
   * @param size          the size of the font
   * @param overrideStyle the style of the test font
   * @param overrideSize  the size of the test font
   * @return a font instance
   */
  public static Font createOverriddenFont(String name, int style, int size, int overrideStyle, int overrideSize) {
    // The requested font is built even when the test font then replaces it.
    Font font = new Font(name, style, size);
    return applyOverride(font, overrideStyle, overrideSize);
  }

  /**
   * Returns the test font in bold with size 14 if a test font is configured, or the given font otherwise.
   * @param font the original font
   * @return the resulting font
   */
  public static Font applyDefaultOverride(Font font) {
    return applyOverride(font, Font.BOLD, 14);
  }

  /**
   * Creates the test font with the given style and size. If no test font is provided, the original font instance is
   * returned.
   * @param originalFont the original font
   * @param style the style of the font
   * @param size the size of the font
   * @return a font instance
   */
  public static Font applyOverride(Font originalFont, int style, int size) {
    // Passes through createFont, so a test font named Lucida Sans also gets the bundled-font
    // handling.
    return testFontName != null
           ? createFont(testFontName, style, size)
           : originalFont;
  }

  /**
   * Returns <code>true</code> if a test font has been configured via the system property "luciad.testfont".
   *
   * @return <code>true</code> if a test font has been configured,
   *         <code>false</code> otherwise.
   */
  public static boolean isTestFontOverridden() {
    return testFontName != null;
  }
}
