package com.luciad.internal.symbology.app6a_ms2525b.view;

/**
 * Settings shared by the symbol icons of the icon providers.
 */
public final class SymbolIconSettings {

  /**
   * System property that makes symbol icons draw their text in the label font of their style
   * instead of the font of the symbol's own icon art.
   */
  public static final String FORCE_FONT_FROM_STYLE_PROPERTY = "com.luciad.symbology.forceFontFromStyle";

  private SymbolIconSettings() {
  }

  /**
   * Whether new symbol icons take the font of their style (the rendering flag handed to each
   * SymbolIcon); off unless the system property {@link #FORCE_FONT_FROM_STYLE_PROPERTY} is "true".
   */
  public static boolean isDefaultRenderingFlag() {
    return Boolean.parseBoolean(System.getProperty(FORCE_FONT_FROM_STYLE_PROPERTY, "false"));
  }
}
