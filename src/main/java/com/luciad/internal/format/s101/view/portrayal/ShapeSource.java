package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.format.s101.display.DisplayMode;

/**
 * Interface for retrieving symbols by name.
 */
public interface ShapeSource {

  /**
   * Retrieve the symbol for a given SVG file and display mode.
   *
   * @param symbolId    the file name of the symbol.
   * @param displayMode the display mode to get the styling for.
   * @return the symbol.
   */
  SvgSymbol getSymbol(String symbolId, DisplayMode displayMode);

}
