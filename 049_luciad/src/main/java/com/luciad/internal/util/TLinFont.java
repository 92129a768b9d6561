/*
 * Creates AWT fonts by family name, except that on a JVM whose name contains "openjdk" Lucida Sans
 * is parsed from a bundled TrueType resource; font sends case-insensitive Lucida Sans requests
 * through that path.
 */
package com.luciad.internal.util;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;

public class TLinFont {

  private static final String LUCIDA_SANS_NAME = "Lucida Sans";

  // On OpenJDK, the font is loaded from a bundled resource instead of being looked up by name.
  public static Font lucidaSansFont(int aStyle, int aSize) {
    if (IS_OPEN_JDK) {
      try {
        // The resource is read and parsed again on every call, with no caching.
        Font font = Font.createFont(Font.TRUETYPE_FONT, TLinFont.class.getClassLoader().getResourceAsStream("fonts/LucidaSansRegular.ttf"));
        return font.deriveFont(aStyle, aSize);
      } catch (FontFormatException | IOException aE) {
        // Font parsing or reading failures surface as unchecked exceptions.
        throw new RuntimeException(aE);
      }
    } else {
      return new Font(LUCIDA_SANS_NAME, aStyle, aSize);
    }
  }

  public static Font font(String aName, int aStyle, int aSize) {
    if (LUCIDA_SANS_NAME.equalsIgnoreCase(aName)) {
      return lucidaSansFont(aStyle, aSize);
    } else {
      return new Font(aName, aStyle, aSize);
    }
  }

  /**
   * Evaluated once when the class is initialized, before any method call.
   */
  private static final boolean IS_OPEN_JDK = System.getProperty("java.vm.name").toLowerCase().contains("openjdk");

}
