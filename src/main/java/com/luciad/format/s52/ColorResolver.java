package com.luciad.format.s52;

import java.awt.Color;

/**
 * Color mapper translating symbol component names to actual colors.
 */
public interface ColorResolver {

  /**
   * Translates symbol colors to explicit colors.
   *
   * @param name The symbol color
   *
   * @return The associated color.
   */
  Color resolveColor( String name );
}
