package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.format.s101.display.DisplayMode;

import java.awt.Color;

/**
 * Interface for resolving symbol colour with transparency.
 */
public interface SymbolColorResolver {

  /**
   * Retrieve the colour of a particular colour token.
   *
   * @param tokenName         the colour token to retrieve.
   * @param displayMode       the current display mode.
   * @param transparencyLevel the transparency level.
   * @return the colour.
   */
  Color getColor(String tokenName, DisplayMode displayMode, double transparencyLevel);

  /**
   * Retrieve the colour of a particular colour token, with a transparency level of 0.
   *
   * @param tokenName         the colour token to retrieve.
   * @param displayMode       the current display mode.
   * @return the colour.
   */
  default Color getColor(String tokenName, DisplayMode displayMode) {
    // Passes a transparency level of 0.0. What the level values mean is left to the
    // implementation.
    return getColor(tokenName, displayMode, 0.0);
  }

}
