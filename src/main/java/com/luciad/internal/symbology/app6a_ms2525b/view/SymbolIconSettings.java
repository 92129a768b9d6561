/*
 * A static, non-instantiable holder of one icon setting: isDefaultRenderingFlag always returns
 * false, so every icon the providers create starts with that flag off.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view;

/**
 * Settings shared by the symbol icons of the icon providers.
 */
public final class SymbolIconSettings {

  private SymbolIconSettings() {
  }

  /**
   * The rendering flag handed to each new SymbolIcon by the icon providers: whether the icon takes
   * the font of its style instead of the font of the symbol's own icon art. By default it does not.
   */
  public static boolean isDefaultRenderingFlag() {
    return false;
  }
}
