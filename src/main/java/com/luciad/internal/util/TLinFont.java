package com.luciad.internal.util;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;

/**
 * Creates fonts. When running on OpenJDK, the "Lucida Sans" font is loaded from a bundled font file.
 */
public class TLinFont {

  /**
   * Evaluated once at class load. If java.vm.name is not set, initialising this class fails.
   */
  private static final boolean runningOnOpenJdk = System.getProperty("java.vm.name").toLowerCase().contains("openjdk");

  public static Font lucidaSansFont(int aStyle, int aSize) {
    if (runningOnOpenJdk) {
      try {
        // The font file is read again on every call. A missing resource or a malformed file
        // surfaces as a RuntimeException.
        Font font = Font.createFont(Font.TRUETYPE_FONT, TLinFont.class.getClassLoader().getResourceAsStream("fonts/LucidaSansRegular.ttf"));
        return font.deriveFont(aStyle, aSize);
      } catch (FontFormatException | IOException aE) {
        throw new RuntimeException(aE);
      }
    } else {
      return new Font("Lucida Sans", aStyle, aSize);
    }
  }

  /**
   * Creates new font.
   * <p/>
   * @param aName  font name (e.g. "Lucida Sans")
   * @param aStyle font style (see constants specified in {@link Font})
   * @param aSize  font size
   */
  public static Font font(String aName, int aStyle, int aSize) {
    // The name is matched case-insensitively, so any capitalisation takes the bundled-font path.
    if ("Lucida Sans".equalsIgnoreCase(aName)) {
      return lucidaSansFont(aStyle, aSize);
    }

    return new Font(aName, aStyle, aSize);
  }
}
