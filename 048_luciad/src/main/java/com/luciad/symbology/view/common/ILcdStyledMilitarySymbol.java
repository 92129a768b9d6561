package com.luciad.symbology.view.common;

/**
 * Contains style information for military symbols.
 */
public interface ILcdStyledMilitarySymbol {

  /**
   * Returns the military symbol style for this milsymbol
   *
   * @return military symbol style
   */
  TLcdMilitarySymbolStyle getMilitarySymbolStyle();
}
