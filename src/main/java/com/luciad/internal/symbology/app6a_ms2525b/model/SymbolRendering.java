package com.luciad.internal.symbology.app6a_ms2525b.model;

/**
 * Chooses whether symbols are drawn as icons or as shapes.
 */
public enum SymbolRendering {
  
  /**
   * Symbols are rendered as icons
   */
  ICON,

  /**
   * Symbols are rendered as shapes
   */
  SHAPE

}
