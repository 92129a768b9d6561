package com.luciad.imaging.lookup;

/**
 * Common base class of the color lookup tables in this package.
 */
public abstract class ColorLookupTableBase {

  /**
   * Package-private, so only classes in this package can extend this base.
   */
  ColorLookupTableBase() {
  }
}
