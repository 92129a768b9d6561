package com.luciad.format.s52;

/**
 * A symbol lookup table.
 */
public interface IconResolver {
  /**
   * Translates symbol/pattern names to actual symbol for display.
   *
   * @param name A symbol/pattern name.
   * @return The icon for the name.
   */
  com.luciad.gui.ILcdIcon resolveIcon( String name );
}
