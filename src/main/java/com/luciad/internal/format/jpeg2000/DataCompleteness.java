package com.luciad.internal.format.jpeg2000;

/**
 * This is the amount of data available, ordered from none to all.
 */
enum DataCompleteness {
  /**
   * No data is available
   */
  MISSING,
  /**
   * Some data is available
   */
  INCOMPLETE,
  /**
   * All data is available
   */
  COMPLETE
}
