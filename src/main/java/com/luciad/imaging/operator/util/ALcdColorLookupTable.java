package com.luciad.imaging.operator.util;

/**
 * Parent class for all color lookup table types.
 *
 */
public abstract class ALcdColorLookupTable {

  /**
   * Package-private, so only classes in this package can extend this type.
   */
  ALcdColorLookupTable() {
  }
}
