package com.luciad.format.s52;

/**
 * Icon lookup table.
 */
public interface IconLookup {
  /**
   * Looks up an icon by name.
   *
   * @param name The name.
   * @return The icon.
   */
  com.luciad.gui.ILcdIcon lookupIcon( String name );
}
