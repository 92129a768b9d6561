package com.luciad.util;

/**
 * Indicates whether the level value of an intervals between two levels actually forms part of the colored interval or not.
 */
public enum LevelInclusion {
  /**
   * This applies only when a value exactly equals a level.
   */
  INCLUDES_END_POINT,
  EXCLUDES_END_POINT;

}
