package com.luciad.internal.symbology.app6a_ms2525b.view;

/**
 * Holds the option, stored as a system property, that forces the icon font to be taken from the style
 * when rendering icons in Milsym.
 */
public class MilsymIconFontSettings {

  private static final String FORCE_ICON_FONT_PROPERTY = "com.luciad.symbology.milsym.forceIconFontFromStyle";

  /**
   * Returns whether or not the icon font is forced from the style.
   *
   * @return <code>true</code> if the option is enabled, <code>false</code> otherwise (the default)
   * @see #setForceIconFontFromStyle(boolean)
   */
  public static boolean isForceIconFontFromStyle() {
    // Read on every call, so a change to the system property takes effect at once; a missing or
    // non-"true" value gives false.
    return Boolean.parseBoolean(System.getProperty(FORCE_ICON_FONT_PROPERTY, Boolean.FALSE.toString()));
  }

  /**
   * Sets whether or not the icon font is forced from the style.
   *
   * @param aNewValue <code>true</code> to enable the option,<br>
   * <code>false</code> to disable it
   * @see #isForceIconFontFromStyle()
   */
  public static void setForceIconFontFromStyle(boolean aNewValue) {
    // Writes a JVM-wide system property, so the setting applies to every caller in the process.
    System.setProperty(FORCE_ICON_FONT_PROPERTY, Boolean.toString(aNewValue));
  }

}
