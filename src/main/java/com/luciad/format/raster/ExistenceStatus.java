package com.luciad.format.raster;

/**
 * Enum used to represent the various existence states.
 * <ul>
 * <li>EXISTS: exists</li>
 * <li>NOT_FOUND: doesn't exist</li>
 * <li>UNKNOWN: unsure of the status</li>
 * </ul>
 */
enum ExistenceStatus {
  EXISTS,
  NOT_FOUND,
  /**
   * UNKNOWN separates an undetermined check from a confirmed NOT_FOUND.
   */
  UNKNOWN
}
